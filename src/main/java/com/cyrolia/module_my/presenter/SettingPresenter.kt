/*
 * Backs the settings screen. It toggles server-side removal of correctly answered questions,
 * builds share content once, clears cached files, and clears answer history. Network calls
 * subscribe on the IO scheduler and deliver results on the main thread. Each subscription is
 * registered through addDispose. State is shared through per-user keys in the default MMKV store
 * and through the unLockBean that is cached after the first share.
 */
package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.app.AppStartDataBean
import com.cyrolia.lib_model.bean.fushi.ChuShiUnlockBean
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.AppTypeUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_my.contract.SettingConstract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class SettingPresenter : BasePresenter<SettingConstract.View>(), SettingConstract.Presenter {
  override fun refresh() {
  }

  /**
   * 修改状态
   */
  override fun changeRemoveWrongState(isRemove: Boolean) {
    // The server receives "1" to remove correct answers and "0" to keep them.
    val disposable = AllModelSingleton.getLeModel()
      .changeRemoveWrongState(if (isRemove) "1" else "0")
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          // The key is per user and is written only after the server accepts, so the local flag
          // follows the server state.
          MMKV.defaultMMKV()
            .encode("right_answer_remove-" + UserUtils.getBigUserID(), isRemove)
        },
        {
          // Passes the opposite of the requested value so the view can restore its switch to the
          // state it had before.
          mView.changeFail(!isRemove)
          ToastUtils.showShort(
            WebManager.setThrowable(it)
          )
        }
      )
    addDispose(disposable)
  }

  /**
   * Built on the first shareApp call and reused afterwards, so later changes to the stored start
   * data are not picked up.
   */
  lateinit var unLockBean: ChuShiUnlockBean

  /**
   * 分享
   */
  override fun shareApp() {
    if (!::unLockBean.isInitialized) {
      val mmkv = MMKV.defaultMMKV()
      val decodeObj: AppStartDataBean? = if (StringUtils.isEmpty("app_start_data")) {
        null
      } else {
        try {
          // A parse failure yields null, and each field below then falls back to its Constants
          // default through emptyWithDefault.
          GsonUtils.fromJson(mmkv.decodeString("app_start_data"), AppStartDataBean::class.java)
        } catch (e: Exception) {
          null
        }
      }
      // A plain share: unlock type "1" (WeChat/QQ) in free mode "1", nothing to unlock.
      unLockBean = ChuShiUnlockBean(
        is_unlock = "0",
        unlock_type = "1",
        unlock_title = emptyWithDefault(decodeObj?.shary_title, Constants.shareTitle),
        unlock_img = emptyWithDefault(decodeObj?.shary_img_url, Constants.shareImageUrl),
        unlock_head = emptyWithDefault(decodeObj?.shary_head, Constants.shareContent),
        unlock_share_url = emptyWithDefault(decodeObj?.shary_url, Constants.shareUrl),
        appId = TiKuOnLineHelper.currentAppId ?: "",
        appType = TiKuOnLineHelper.currentAppType ?: "",
        service_prompt_title = "",
        unlock_mode = "1"
      )
    }
    mView.showShareDialog(unLockBean)
  }

  /**
   * 清除缓存
   */
  override fun clearCache() {
    // The cached-video table is cleared only when isOnlyLogin holds, while files under the
    // app-type root directory are deleted in every case.
    if (UserUtils.isOnlyLogin()) {
      SqLiteHelper.getCacheVideoBeanDao().deleteAll()
    }
    FileUtils.deleteAllInDir(AppTypeUtil.getAppTypeRootDir())
  }

  override fun clearAllQuestionHistory(isClearWrong: Boolean) {
    // When the user is not logged in nothing is sent and the view gets no callback, so no dialog
    // is hidden.
    if (UserUtils.isLogin()) {
      val disposable = AllModelSingleton.getLeModel().clearAllAnswer(if (isClearWrong) "1" else "0")
        .doOnNext {
          val allKeys =
            MMKV.defaultMMKV().allKeys()
          for (key in allKeys) {
            // Removes every key containing the prefix built from detailAppType(""), not only keys
            // that start with it.
            if (key.contains(
                "material_select_" + detailAppType("")
              )
            ) {
              MMKV.defaultMMKV().remove(key)
            }
          }
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            // The refresh event is posted on success and on failure alike, so the tabs reload in
            // either case.
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
            mView.hideDialog()
            mView.showSuccess("清除成功")
          },
          {
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
            mView.hideDialog()
            mView.showError("清除失败")
          }
        )
      addDispose(disposable)
    }
  }


}
