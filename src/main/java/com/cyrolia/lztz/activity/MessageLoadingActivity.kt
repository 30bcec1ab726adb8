/*
 * Handles a tapped push notification: onCreate applies the stored day or night mode, then reads a
 * JSON payload from the intent. Every path routes to /app/HomePageActivity and finishes this
 * screen only once the route arrives. The payload is the intent's data URI string, falling back to
 * the "JMessageExtra" bundle string. Only the n_extras field is forwarded, as the "jpush_json_str"
 * extra that HomePageActivity passes to its fragment; the other fields are only logged. An empty
 * payload or malformed JSON still reaches the home screen, just without that extra.
 */
package com.cyrolia.lztz.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.R
import com.cyrolia.lztz.contract.SplashContract
import com.cyrolia.lztz.presenter.SplashPresenter

import me.jessyan.autosize.internal.CancelAdapt

import org.json.JSONException
import org.json.JSONObject

@Route(path = "/app/MessageLoadingActivity")
class MessageLoadingActivity : BasePresenterActivity<String, SplashContract.View, SplashContract.Presenter>(), SplashContract.View, CancelAdapt {

    /**
     * Field names read from the notification JSON; only KEY_EXTRAS affects navigation, and the
     * rest feed the log line.
     */
    private val TAG = "SplashActivity"
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"

    private var isPause: Boolean = false
    private var mPresenter: SplashPresenter = SplashPresenter()

    override fun getContext(): Context {
        return mActivity
    }

    override fun getPresenter(): IPresenter<SplashContract.View> {
        return mPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the status is already set while the base class creates
        // the screen.
        RestartUtils.getInstance().appStatus = 2
        super.onCreate(savedInstanceState)
        if (NightModeUtil.isNightMode()) {
            NightModeUtil.setNightMode()
        } else {
            NightModeUtil.setDayMode()
        }
        handleOpenClick()
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    private fun handleOpenClick() {
        LogUtils.d(TAG, "用户点击打开了通知")
        var data: String? = null
        if (intent.data != null) {
            data = intent.data!!.toString()
        } else {
            LogUtils.d(TAG, "data 为null")
        }
        // TextUtils.isEmpty treats both null and "" as missing, so an empty URI string also falls
        // back to the bundle.
        if (TextUtils.isEmpty(data) && intent.extras != null) {
            val bundle = intent.extras
            data = bundle?.getString("JMessageExtra")
        }
        Log.w(TAG, "msg content is $data")
        // No payload means there is nothing to forward, so the plain home route is taken.
        if (TextUtils.isEmpty(data)) {
            ARouter.getInstance().build("/app/HomePageActivity")
                .navigation(mActivity, object : NavCallback() {
                    // Finishing in onArrival keeps this screen alive until the router has actually
                    // started the home screen.
                    override fun onArrival(postcard: Postcard) {
                        finishActivity()
                    }
                })
            return
        }
        try {
            val json = JSONObject(data)
            val msgId = json.optString(KEY_MSGID)
            // optInt yields 0 when rom_type is absent or not numeric, which getPushSDKName reports
            // as "jpush".
            val whichPushSDK = json.optInt(KEY_WHICH_PUSH_SDK)
            val title = json.optString(KEY_TITLE)
            val content = json.optString(KEY_CONTENT)
            val extras = json.optString(KEY_EXTRAS)
            val builder = "msgId:$msgId\n" +
                    "title:$title\n" +
                    "content:$content\n" +
                    "extras:$extras\n" +
                    "platform:" + getPushSDKName(whichPushSDK)

            LogUtils.d(TAG, builder)
            // optString gives an empty string for a missing n_extras, so the home screen still
            // receives a non-null extra.
            ARouter.getInstance().build("/app/HomePageActivity")
                .withString("jpush_json_str", extras)
                .navigation(mActivity, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        finishActivity()
                    }
                })
        } catch (e: JSONException) {
            Log.w(TAG, "parse notification error")
            ARouter.getInstance().build("/app/HomePageActivity")
                .navigation(mActivity, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        finishActivity()
                    }
                })
        }
    }

    /**
     * 获取对应厂商的sdk
     */
    private fun getPushSDKName(whichPushSDK: Int): String {
        // Only the codes listed map to names; any other value, such as 6 or 7, falls into else and
        // reads "jpush".
        return when (whichPushSDK) {
            0 -> "jpush"
            1 -> "xiaomi"
            2 -> "huawei"
            3 -> "meizu"
            4 -> "oppo"
            5 -> "vivo"
            8 -> "fcm"
            else -> "jpush"
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_splash
    }
}
