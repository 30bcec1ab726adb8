/*
 * Receives JPush callbacks and turns some of them into navigation to the route
 * /app/HomePageActivity. Arrived notifications and custom messages both pass their extras string
 * to handleReceiveNotificationMsg. That method opens the page only for JSON extras whose type is
 * "1" while UserUtils.isOnlyLogin() is true. Opening a notification always opens the page. The
 * registration ID is rebroadcast, tag, alias and mobile-number results go to the
 * TagAliasOperatorHelper singleton, and the other callbacks only log.
 */
package com.cyrolia.lib_model.receiver

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.help.TagAliasOperatorHelper
import com.cyrolia.lib_model.util.UserUtils
import org.json.JSONException
import org.json.JSONObject

class PushMessageReceiver : JPushMessageReceiver() {
    private val TAG: String = "PushMessageReceiver"
    /**
     * A null message yields null extras, which handleReceiveNotificationMsg drops without doing
     * anything.
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        LogUtils.d(TAG, "onNotifyMessageArrived  $message")
        handleReceiveNotificationMsg(context, message?.notificationExtras)
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        LogUtils.d(TAG, "onNotifyMessageOpened   $message")
        // ARouter builds a postcard for the route and LogisticsCenter.completion fills in its
        // destination class, so an explicit Intent can be built without calling ARouter's
        // navigation.
        val postcard = ARouter.getInstance().build("/app/HomePageActivity")
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        val intent = Intent(BaseApplication.context(), destination)
        // The raw extras string goes under jpush_json_str for the home page to read; it is null
        // when the message is null.
        intent.putExtra("jpush_json_str", message?.notificationExtras)
        // NEW_TASK is needed because a receiver context is not an Activity; CLEAR_TOP removes any
        // activities sitting above an existing home page instance in the task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context?.startActivity(intent)
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        LogUtils.d(TAG, "[onMultiActionClicked]")
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        LogUtils.d(TAG, "[onNotifyMessageDismiss] $message")
    }

    override fun onRegister(context: Context, registrationId: String) {
        LogUtils.d(TAG, "[onRegister] $registrationId")
        // Rebroadcasts the registration ID under the extra key rid to any receiver registered for
        // this action; sendBroadcast returns no delivery result.
        var intent = Intent("com.cyrolia.lztz.message")
        intent.putExtra("rid", registrationId)
        context.sendBroadcast(intent)
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        LogUtils.d(TAG, "onMessage   $message")
        handleReceiveNotificationMsg(context, message?.extra)
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        LogUtils.d(TAG, "[onConnected]  $isConnected")
    }

    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        LogUtils.d(TAG, "[onCommandResult]  $message")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        LogUtils.d(TAG, "onTagOperatorResult")
        // The helper sees the result before super runs; the check and alias callbacks below follow
        // the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        LogUtils.d(TAG, "onCheckTagOperatorResult")
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        LogUtils.d(TAG, "onAliasOperatorResult")
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        // Forwarded to the helper the same way as tag and alias results, but without a log line.
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        LogUtils.d(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source)
    }

    private fun handleReceiveNotificationMsg(context: Context?, jsonStr: String?) {
        if (jsonStr == null)
            return
        // Extras that are not a JSON object string are ignored.
        val jsonObjectDto = try {
            JSONObject(jsonStr)
        } catch (e: JSONException) {
            LogUtils.d(TAG, "handleReceiveNotificationMsg ignored non-JSON extras")
            return
        }
        // optString returns an empty string when type is absent, so such messages are ignored;
        // only type "1" leads to navigation.
        if (jsonObjectDto.optString("type") == "1") {
            // When isOnlyLogin is false the message is dropped, not kept for later.
            if (UserUtils.isOnlyLogin()) {
                val postcard = ARouter.getInstance().build("/app/HomePageActivity")
                LogisticsCenter.completion(postcard)
                val destination = postcard.destination
                val intent = Intent(BaseApplication.context(), destination)
                intent.putExtra("jpush_json_str", jsonStr)
                // Only NEW_TASK is set here, unlike the opened-notification path, so activities
                // above an existing home page are not cleared.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A null context skips the launch without any log.
                context?.startActivity(intent)
            }
        }
    }
}
