/*
 * Message screen that clears unread state when opened: it zeroes the stored system_message_count,
 * cancels all notifications and posts a clear event. It posts refresh_unread_message each time it
 * finishes.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.util.NotificationUtils
import com.cyrolia.lib_model.util.SharedPreferencesUtil
import com.cyrolia.module_my.fragment.MessageFragment
import org.greenrobot.eventbus.EventBus

@Route(path = "/my/MessageActivity")
class MessageActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return MessageFragment();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的消息")
        SharedPreferencesUtil.getInstance().putValue("system_message_count", 0)
        // getInstance may return null here; the safe call then skips cancelling.
        NotificationUtils.getInstance()?.cancelAllNotification()
        EventBus.getDefault().post("clear_system_new_message")
    }


    /**
     * Posting before super.finish means the event goes out on every path that calls finish,
     * including a normal back press.
     */
    override fun finish() {
        EventBus.getDefault().post("refresh_unread_message")
        super.finish()
    }
}
