/*
 * Posts message notifications that open the home screen, and cancels them. showMsgNotification
 * first registers the channel on Android 8.0 and later and fills in a default title and body. It
 * then builds a PendingIntent that routes to the home activity with the raw JSON as an extra, and
 * posts through NotificationManagerCompat under the caller's id. Channel creation and the builder
 * both use CHANNEL_ID, so they must agree on it. A lazily created shared instance is reached
 * through getInstance.
 */
package com.cyrolia.lib_model.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cyrolia.lib_model.Constants
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.BaseApplication

/**
 * 通知栏的显示
 */
class NotificationUtils {
    /**
     * Used both to register the channel and to build each notification; a different value is
     * treated by the system as a separate, new channel.
     */
    internal val CHANNEL_ID: String = "LJY_HB_" + "MESSAGES" + "_CHANNEL"
    /**
     * Every message notification is placed in this group so that the system can bundle them
     * together.
     */
    internal val GROUP_KEY_MESSAGES = "lztz_message"

    /**
     * notifyId is both the notification id and the PendingIntent request code, so reusing an id
     * replaces the earlier notification and updates its intent extras.
     */
    fun showMsgNotification(name: String?, content: String?, jsonStr: String, notifyId: Int) {
        val app = BaseApplication.context()
        createNotificationChannel(app)

        // A null or empty name falls back to the app name, and null or empty content falls back to
        // a fixed default message.
        val title = if (name.isNullOrEmpty()) AppUtils.getAppName() else name
        val chatType = 16
        val body: String? = if (content.isNullOrEmpty()) {
            "你收到一条新消息"
        } else {
            content
        }

        val resultPendingIntent = toHomeActivity(chatType, notifyId, jsonStr)

        createNotificationManagerCompat(
            app,
            resultPendingIntent,
            title,
            body,
            notifyId
        )
    }

    private fun createNotificationManagerCompat(
        context: Context,
        resultPendingIntent: PendingIntent?,
        title: String,
        body: String?,
        notificationId: Int
    ) {
        val notificationBuilder =
            createNotificationBuilder(context, null, null, resultPendingIntent)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)
        val notificationManager = NotificationManagerCompat.from(context)
        // 发送通知消息
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun toHomeActivity(chatType: Int, notifyId: Int, jsonStr: String): PendingIntent {
        // completion resolves the route path to its Activity class, which must happen before
        // destination can be read to build an explicit Intent.
        val postcard = ARouter.getInstance().build("/app/HomePageActivity")
        LogisticsCenter.completion(postcard)
        val destination: Class<*> = postcard.destination
        val homeIntent = Intent(BaseApplication.context(), destination)
        homeIntent.putExtra("jpush_json_str", jsonStr)
        // NEW_TASK lets the intent start an activity from a non-Activity context, and CLEAR_TOP
        // brings an existing home activity forward by clearing the activities above it.
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(
            BaseApplication.context(),
            notifyId,
            homeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds the base that every message shares: the launcher icon, removal on tap, the default
     * sound, vibration and lights, and private lock-screen visibility, which hides the content
     * there.
     */
    private fun createNotificationBuilder(
        context: Context, soundUri: Uri?,
        vibrationPattern: LongArray?,
        resultPendingIntent: PendingIntent?
    ): NotificationCompat.Builder {
        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_launcher)
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_launcher)
            .setLargeIcon(largeIcon)
            .setAutoCancel(true)
            .setGroup(GROUP_KEY_MESSAGES)

        // set notification priority and category
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setDefaults(Notification.DEFAULT_ALL).setCategory(
                Notification.CATEGORY_MESSAGE
            )

        notificationBuilder.setOngoing(false).setVisibility(NotificationCompat.VISIBILITY_PRIVATE)

        // Set PendingIntent into Notification
        if (resultPendingIntent != null) {
            notificationBuilder.setContentIntent(resultPendingIntent)
        }
        return notificationBuilder
    }

    private fun createNotificationChannel(context: Context) {
        // Channels exist only from Android 8.0 on, and older versions ignore the builder's channel
        // id. Creating a channel again with an existing id does not change its importance, so
        // calling this before every post leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = Constants.MEDIA_DIR_NAME + " Channel"
            val channel = NotificationChannel(
                CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "lztz_message"
            // Register the channel with the
            // system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 撤销被挤下线的消息提示
     */
    fun cancelBeKnockedDownNotification() {
        // Cancels only the notification posted under this fixed id and leaves all others in place.
        getNotificationManager().cancel(-284193266)
    }

    /**
     * 撤销所有消息提示
     */
    fun cancelAllNotification() {
        getNotificationManager().cancelAll()
    }

    private fun getNotificationManager(): NotificationManagerCompat {
        return NotificationManagerCompat.from(Utils.getApp())
    }

    companion object {
        private var notificationUtils: NotificationUtils? = null
        /**
         * Double-checked creation: the second null check inside the lock stops two threads from
         * both building an instance.
         */
        fun getInstance(): NotificationUtils? {
            if (notificationUtils == null) {
                synchronized(NotificationUtils::class.java) {
                    if (notificationUtils == null) {
                        notificationUtils = NotificationUtils()
                    }
                }
            }
            return notificationUtils
        }
    }
}
