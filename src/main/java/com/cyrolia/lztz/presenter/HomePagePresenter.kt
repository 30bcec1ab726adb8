/*
 * Serves the home screen in three ways. It rebuilds the three bottom tabs with day or night icons,
 * reports the push registration id with the user's category tags to the server, and routes an
 * opened push message by its "type" field. Tab data flows from the parallel arrays into
 * mTabEntities and then to the view. The registration report is skipped when the stored value
 * shows the same tags and id were already sent successfully.
 */
package com.cyrolia.lztz.presenter

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.google.gson.Gson
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.app.TabEntity
import com.cyrolia.lib_model.bean.personal.SystemMessageData
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.HomePageContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class HomePagePresenter : BasePresenter<HomePageContract.View>(), HomePageContract.Presenter {

    /**
     * The four icon arrays are indexed in parallel with mTitles, so all of them must keep the same
     * length and order.
     */
    private val mTitles = arrayOf("题库", "课程", "我")
    private val mIconSelectIds = intArrayOf(
            R.drawable.tiku_tab_selected_icon, R.drawable.course_selected_icon, R.drawable.person_tab_selected_icon)
    private val mIconSelectIdsNight = intArrayOf(
            R.drawable.tiku_tab_selected_icon_night, R.drawable.course_selected_icon_night, R.drawable.person_tab_selected_icon_night)
    private val mIconUnSelectIds = intArrayOf(
            R.drawable.tiku_tab_unselected_icon, R.drawable.course_tab_unselected_icon, R.drawable.person_tab_unselected_icon)
    private val mIconUnSelectIdsNight = intArrayOf(
            R.drawable.tiku_tab_unselected_icon_night, R.drawable.course_tab_unselected_icon_night, R.drawable.person_tab_unselected_icon_night)
    /**
     * The same list instance is cleared and refilled on every update and handed to the view each
     * time.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun refresh() {
        updateTabData()
    }

    /**
     * 底部导航栏的图标和Tab名称更新
     */
    fun updateTabData() {
        // Without clearing, each refresh would append another three tabs.
        mTabEntities.clear()
        for (i in mTitles.indices) {
            if (NightModeUtil.isNightMode()) {
                mTabEntities.add(TabEntity(mTitles[i], mIconSelectIdsNight[i], mIconUnSelectIdsNight[i]))
            } else {
                mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
            }

        }
        mView.setTabData(mTabEntities)
    }

    /**
     * Returns early when no application instance exists or the user has no categories, so nothing
     * is sent for them.
     */
    override fun serviceJPushTag() {
        val mContext = BaseApplication.instance
        if (mContext == null) {
            return
        }
        val userTiKu = TiKuOnLineHelper.getUserTiKu()
        if (userTiKu.isEmpty()) {
            return
        }

        var registrationID = JPushInterface.getRegistrationID(mContext.getApplication())
        // For categories with app_type "a" and "b", tags becomes "a,b".
        val tags = userTiKu.map { it.app_type }.joinToString(",") { it }
        if (UserUtils.isOnlyLogin()) {
            // The stored value is tags followed by the id, e.g. "a,b" plus "X1" gives "a,bX1". It
            // is written only on success, so a failed call, whose error is ignored, is retried on
            // the next invocation.
            val newRegistrationID = SharedPreferencesUtil.getInstance().getValue("newRegistrationID", "")
            if (newRegistrationID != tags + registrationID) {
                val leAppModel = AllModelSingleton.leAppModel
                addDispose(leAppModel.saveRegistrationId(tags, registrationID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            //注册成功
                            SharedPreferencesUtil.getInstance().putValue("newRegistrationID", tags + registrationID)
                        }, {}))
            }
        }
    }

    override fun handleOpenJPushMessage(pushJson: String?) {
        LogUtils.d("pushJson", pushJson)
        // A missing, empty or malformed payload is ignored.
        if (pushJson == null||pushJson=="") {
            return
        }
        // Malformed JSON returns silently, like an empty payload.
        val json = try { JSONObject(pushJson) } catch (e: JSONException) { return }
        // A missing "type" yields an empty string, which falls to the else branch and opens the
        // message list.
        val type = json.optString("type")
        when (type) {
            "1" -> {//账户失效
                //判断是不是登录状态
                if (UserUtils.isOnlyLogin()) {
                    UserUtils.logOut {
                        ARouter.getInstance()
                                .build("/app/BeKnockedDownActivity")
                                .withString("message", json.optString("message"))
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                        // The home screen is closed only when no tourist categories are stored
                        // locally.
                        if (TiKuOnLineHelper.getTouristsTiKu().isEmpty()) {
                            mView.finishActivity()
                        }
                    }
                }
            }
            "2", "9",
            "10", "11", "12",
            "13", "14", "15",
            "30", "60" -> {//进入消息列表
                ARouter.getInstance().build("/my/MessageActivity").navigation()
            }
            "7" -> {//跳转推送的链接
                // The whole payload is parsed a second time into SystemMessageData. A null bean or
                // link leaves navigate null, and nothing happens.
                val systemMessageData = Gson().fromJson(pushJson, SystemMessageData::class.java)
                var navigate = systemMessageData?.link?.and_url
                if (!navigate.isNullOrEmpty()) {
                    mView.pushJumpNavigate(navigate)
                }
            }
            "20"->{
                //不做处理
            }
            else -> {//进入消息列表
                // Any type not matched above, including an empty one, opens the message list.
                ARouter.getInstance().build("/my/MessageActivity").navigation()
            }
        }
    }

}
