/*
 * The settings screen: it sends each row tap to an ARouter route or an action, keeps two switches
 * in sync with stored preferences, and runs logout, clearing of answer history and cache clearing.
 * Taps go to onClick. Share, the answer-removal switch and history clearing are handed to
 * SettingPresenter, which reports back through changeFail and showShareDialog. initView must run
 * after the view exists, because every lookup uses requireView(). logout and onDestroyView share
 * submitDisposable, so the answer upload started at logout is disposed when the view is torn down.
 */
package com.cyrolia.module_my.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.suke.widget.SwitchButton
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.app.UnlockBean
import com.cyrolia.lib_model.bean.fushi.ChuShiUnlockBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.greendao.gen.TiKuOnlineTabInfoDao
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.SqLiteHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.AppTypeUtil
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.UMEventUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.util.Util
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.SettingConstract
import com.cyrolia.module_my.presenter.SettingPresenter

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class SettingFragment : BasePresenterFragment<String, SettingConstract.View, SettingConstract.Presenter>(),
    SettingConstract.View, View.OnClickListener {
    /**
     * Created as soon as the fragment is built and returned from getPresenter so the base class
     * can bind it; click handlers also call it directly.
     */
    private var presenter: SettingPresenter = SettingPresenter()
    override fun getPresenter() = presenter
    /**
     * Set in initView with the host activity and used only by showShareDialog; before initView the
     * safe calls there make a share callback do nothing.
     */
    private var unlockHelper: UnlockHelper? = null

    override fun initLayoutId(): Int {
        return R.layout.fragment_setting
    }

    /**
     * Every row registered with this listener must have a branch in onClick, or its tap does
     * nothing.
     */
    override fun initView() {
        unlockHelper = UnlockHelper(mActivity)
        requireView().findViewById<RelativeLayout>(R.id.setting_function_introduction_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_to_score_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_share_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_feedBack_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_user_agreement_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_user_privacy_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_about_layout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.setting_logout_btn).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_develope_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_clear_answer_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.setting_cancel_layout).setOnClickListener(this)
        requireView().findViewById<SwitchButton>(R.id.switch_button).applyNightMode()
        requireView().findViewById<SwitchButton>(R.id.switch_push_button).applyNightMode()
        // Clear cache uses clickWithTrigger and a storage permission check instead of onClick; the
        // dialog opens only once permission is granted, otherwise an explanation dialog is shown.
        requireView().findViewById<RelativeLayout>(R.id.setting_clear_cache_layout).clickWithTrigger {
            PermissionManager.storage(mActivity, {
                showClearCacheDialog()
            }, {
                DialogHelper.showNeedPermissionDialog2(mActivity,resources.getString(R.string.permission_2))
            })
        }

        //答案去除
        setAnswerRemoveState()
        // Both switches get their stored value before their change listeners are attached, so
        // restoring the initial state does not fire the presenter or the push calls.
        setPushState()

    }

    private fun showDevelopeEntry(data: Any?) {
        requireView().findViewById<RelativeLayout>(R.id.setting_develope_layout).visibility = View.VISIBLE
        ToastUtils.showShort("禁止线上环境使用")
    }


    /**
     * Dispatches on the view id; a null view or an unlisted id matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_function_introduction_layout ->//功能介绍
            {

                val url: String = Constants.functionIntroduceUrl
                ARouter.getInstance().build("/my/FunctionIntroductionActivity")
                    .withString("title", "功能介绍").withString("url", url)
                    .navigation()
            }

            R.id.setting_feedBack_layout ->//意见反馈
            {
                ARouter.getInstance().build("/my/FeedBackActivity").navigation()
            }
            R.id.setting_user_agreement_layout ->//用户协议
            {
                ARouter.getInstance().build("/module_model/WebViewActivity")
                    .withString("web_view_title", "用户协议")
                    .withString("web_view_url", Constants.userAgreementUrl).navigation()
            }
            R.id.setting_user_privacy_layout ->//隐私政策
            {
                ARouter.getInstance().build("/module_model/WebViewActivity")
                    .withString("web_view_title", "隐私政策")
                    .withString("web_view_url", Constants.privacyUrl).navigation()
            }
            R.id.setting_about_layout ->//关于我们
            {
                ARouter.getInstance().build("/my/AboutActivity").navigation()
            }
            R.id.setting_to_score_layout ->//给个好评
            {
                toMarket("")
            }
            R.id.setting_share_layout ->//分享给好友
            {
                UMEventUtils.onEvent("user_setting_share_app", HashMap())
                presenter.shareApp()
            }

            R.id.setting_logout_btn ->//退出登录
            {
                // Logout is offered only while a network is connected; the confirm dialog's
                // callback receives true only for the confirm button.
                if (NetworkUtils.isConnected()) {
                    showMessageDialog("是否确定退出登录", "取消", "确定", R.color.red_f16e69, true) { isSure ->
                        if (isSure) {
                            logout()
                        }
                    }

                } else {
                    ToastUtils.showShort("离线状态禁止退出")
                }
            }

            R.id.setting_develope_layout ->{
                UMEventUtils.onEvent("test1", hashMapOf("arg1" to "params1", "arg2" to "params2"))
                ARouter.getInstance().build("/my/DelevopActivity").navigation()
            }

            R.id.setting_clear_answer_layout ->{
                // Looks up the online question-bank rows for the current app id and app type; only
                // the first row's title is shown in both dialogs.
                val list: List<TiKuOnlineTabInfo> = SqLiteHelper.getTiKuOnlineDao().queryBuilder()
                    .where(TiKuOnlineTabInfoDao.Properties.App_id.eq(TiKuOnLineHelper.currentAppId), TiKuOnlineTabInfoDao.Properties.App_type.eq(TiKuOnLineHelper.currentAppType)).list()
                if(list.size > 0) {
                    // Clearing takes two confirmations. The isClearWrong choice from the first
                    // dialog is carried through the second and passed to the presenter after the
                    // wait dialog appears.
                    DialogHelper.showClearAllQuestionDialog(mActivity,list[0].title.toString(),true
                        ) { isClick, isClearWrong ->
                        if(isClick){
                            //二次确认弹窗
                            DialogHelper.showClearAllQuestionConfirmDialog(mActivity,"清空成功后，当前题库下全部题目的作答记录都将清空，且无法找回。当前题库${list[0].title}，确定要清空吗？"
                            ) { isClick ->
                                if(isClick) {
                                    showWaitDialog("");
                                    presenter.clearAllQuestionHistory(isClearWrong);
                                }
                            }
                        }

                    }
                }else  ToastUtils.showShort("获取当前题库失败")


            }

            R.id.setting_cancel_layout ->{
                ARouter.getInstance().build("/my/AccountCancellationActivity").navigation()
            }
        }
    }

    /**
     * Runs inside the logOut callback. It first starts uploading all user answers and keeps the
     * disposable so onDestroyView can cancel it. Any exception from that call is only printed, so
     * navigation still happens.
     */
    fun logout() {
        UserUtils.logOut {
            try {
                submitDisposable = TiKuOnLineHelper.submitAllUserAnswer()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val touristsTiKu = TiKuOnLineHelper.getTouristsTiKu()
            // With no guest question bank, the user is sent to the interest-choice screen with
            // from_type_ "welcome". Otherwise two EventBus string events tell subscribers to
            // refresh. The activity is finished in both cases.
            if (touristsTiKu.isEmpty()) {
                ARouter.getInstance().build("/online/TiKuOnlineChooseInterestingActivity")
                    .withString("from_type_", "welcome").navigation()
                mActivity.finish()
            } else {
                ToastUtils.showShort("退出登录成功")
                EventBus.getDefault().post("logout_success")
                EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                mActivity.finish()
            }
        }


    }


    /**
     * 跳转到应用市场
     */
    private fun toMarket(marketPkg: String) {
        val uri: Uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // On this one device model the intent is pinned to a single store package instead of
        // leaving the choice to the system.
        if ("Redmi 8A" == Build.MODEL) {
            intent.setPackage("com.xiaomi.market")
        }
        // NEW_TASK lets the store open in its own task on top of the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no app can handle the intent, startActivity throws; the error is only printed and
        // nothing is shown to the user.
        try {
            mActivity.startActivity(intent)
        } catch (e: Exception) {
            // 打开失败;
            e.printStackTrace()
        }
    }

    /**
     * The stored value is per user, under the key "right_answer_remove-" plus the big user id, and
     * defaults to false when no value has been stored.
     */
    private fun setAnswerRemoveState() {
        val kv = MMKV.defaultMMKV()
        val on: Boolean =
            kv.decodeBool("right_answer_remove-" + UserUtils.getBigUserID(), false)
        requireView().findViewById<SwitchButton>(R.id.switch_button).isChecked = on
        // Returning true consumes the touch, so a user who is not logged in cannot flip the
        // switch; logged-in users get false and the switch handles the touch normally.
        requireView().findViewById<SwitchButton>(R.id.switch_button).setOnTouchListener { v, event ->
            !UserUtils.isLogin()
        }

        // Each toggle is sent to the presenter; if the change fails, the presenter calls
        // changeFail to put the switch back.
        requireView().findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener { view, isChecked ->
            presenter.changeRemoveWrongState(isChecked)
        }
    }

    private fun setPushState() {
        // The preference is saved before the push service is switched, so the stored flag matches
        // what the user picked even if the push call does nothing.
        requireView().findViewById<SwitchButton>(R.id.switch_push_button).isChecked = Util.getIsAllowPush()
        requireView().findViewById<SwitchButton>(R.id.switch_push_button).setOnCheckedChangeListener { view, isChecked ->
            Util.changeIsAllowPush(isChecked);
            changePush(isChecked);
        }
    }

    /**
     * resumePush and stopPush only pause or resume JPush delivery for this device; registration is
     * left in place.
     */
    private fun changePush(isPush: Boolean) {
        if (isPush) {
            JPushInterface.resumePush(mActivity)
        } else {
            JPushInterface.stopPush(mActivity)
        }
    }

    /**
     * Replaced on each logout and disposed in onDestroyView; it stays null if logout never ran or
     * submitAllUserAnswer threw.
     */
    private var submitDisposable: CompositeDisposable? = null


    /**
     * Called by the presenter when a change is rejected; it sets the switch to the state the
     * presenter gives back.
     */
    override fun changeFail(isRemove: Boolean) {
        requireView().findViewById<SwitchButton>(R.id.switch_button).isChecked = isRemove
    }

    /**
     * The bean is passed on as an UnlockBean, and the share panel opens with the "分享至" title.
     */
    override fun showShareDialog(bean: ChuShiUnlockBean) {
        unlockHelper?.init(bean as UnlockBean)?.setHideTitle("分享至")?.showUnlock()

    }

    /**
     * The warning text uses a darker red in night mode. The HTML is parsed with
     * FROM_HTML_MODE_LEGACY on API 24 and later, and with the one-argument fromHtml before that.
     */
    fun showClearCacheDialog() {
        CustomDialog.show(mActivity, R.layout.dialog_clear_cache) { dialog, view ->
            val s = if (NightModeUtil.isNightMode()) "同时清除已下载的课程视频 <font color= \"#9C4744\">（会删除此设备上所有已下载的乐在题中课程视频，稍后可重新下载，请慎重选择）</font>" else "同时清除已下载的课程视频 <font color= \"#ED6B67\">（会删除此设备上所有已下载的乐在题中课程视频，稍后可重新下载，请慎重选择）</font>"

            var textCache: CharSequence = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textCache = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
            } else {
                textCache = Html.fromHtml(s)
            }
            view.findViewById<TextView>(R.id.tv_des).text = textCache
            //取消事件
            view.findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
                dialog.doDismiss()
            }
            //清除事件
            view.findViewById<TextView>(R.id.tv_sure_clear).clickWithTrigger {
                UMEventUtils.onEvent("user_clear_cache", HashMap())
                // The checkbox decides whether downloaded course videos are removed along with the
                // other caches.
                clearCache(view.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked)
                showClearSuccessDialog();
                dialog.doDismiss()
            }
        }.setAlign(BaseDialog.ALIGN.DEFAULT).show()
    }

    /**
     * Glide's memory cache is cleared on the calling thread, while its disk cache and the file
     * deletions run on an IO thread, because Glide does not allow disk clearing on the main
     * thread. Video removal is handed to the presenter only when requested. The one-second sleep
     * keeps the wait dialog on screen for at least that long. Success and error both hide the wait
     * dialog and show the same finished dialog. The subscription goes to addDispose.
     */
    fun clearCache(isClearVideo: Boolean) {
        showWaitDialog("正在清除,请稍等...")
        Glide.get(mActivity).clearMemory()
        val disposable: Disposable =
            Observable.create(ObservableOnSubscribe<Boolean?> { emitter ->
                Glide.get(mActivity).clearDiskCache()
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/xi_yi_temp/")
                FileUtils.delete(PathUtils.getRootPath() + "/savePic/")
                FileUtils.delete(AppTypeUtil.getImageCutOutPath())
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/xi_yi_temp/")
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/images/")
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/user_icon.jpg")
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/add_reply_comment_img.jpg")
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/add_coll_comment_img.jpg")
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/add_reply_comment_img.jpg")
                FileUtils.delete(PathUtils.getExternalStoragePath() + "/add_comment_img.jpg")
                FileUtils.delete(AppTypeUtil.getAppRootDir() + "/log/")

                if (isClearVideo) {
                    presenter.clearCache()
                }
                SystemClock.sleep(1000)
                emitter.onNext(true)
            })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean?> { aBoolean ->
                    hideDialog()
                    showClearOverDialog()

                }, Consumer { e ->
                    hideDialog()
                    showClearOverDialog()

                })
        addDispose(disposable)
    }

    /**
     * Shows the finished dialog from a layout inflated with no parent view.
     */
    private fun showClearOverDialog() {
        TipDialog.build(mActivity).setCustomView(
            LayoutInflater.from(mActivity).inflate(com.cyrolia.module_my.R.layout.dialog_clear_over, null)
        ).show()
    }

    fun showClearSuccessDialog() {}

    /**
     * The pending answer upload is disposed before the base class tears down the view, so it
     * cannot deliver results to a destroyed view.
     */
    override fun onDestroyView() {
        if (submitDisposable != null) {
            submitDisposable!!.dispose()
        }
        super.onDestroyView()
    }
}
