/*
 * Opens this app's details page in the system settings, where the user can grant permissions.
 */
package com.cyrolia.lib_common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开系统页面
 */
object SystemActivityManager {

    /**
     * 打开本应用的设置页（用户去授权）
     */
    @JvmStatic
    fun startAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        // Lets a non-activity context, such as the application, start the settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
