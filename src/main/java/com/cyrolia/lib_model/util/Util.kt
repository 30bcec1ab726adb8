/*
 * Reads build-time configuration from the app's manifest meta-data and holds a few app-wide
 * helpers. getAppKey maps each APPKEYTYPE constant to the meta-data entry of the same name and
 * returns it as a string, or "" when it is absent. getBundleId applies getAppKey to the
 * application context. The remaining helpers report whether the app is debuggable, store the
 * push-permission flag in SPUtils, and lazily build one shared UCrop.Options for circular image
 * cropping.
 */
package com.cyrolia.lib_model.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap

import com.blankj.utilcode.util.SPUtils
import com.cyrolia.lib_model.base.BaseApplication
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

object Util {

    /**
     * In getAppKey, each constant is matched to a meta-data key with the same spelling; adding a
     * constant needs a new branch there, because the when must be exhaustive.
     */
    enum class APPKEYTYPE {
        TINKER_DEBUG,
        BUGLY,
        UM_KEY,
        WX_KEY,
        WX_SECRET,
        WX_SHOP_SECRET,
        QQ_KEY,
        QQ_SECRET,
        QQ_KEY_STR,
        IS_MERGER,
        APP_LOGO,
        APP,
        APP_NAME,
        APP_ID,
        LAST_APP_ID,
        BUNDLE_ID,
        UPDATE_BASE_URL,
        UPDATE_TEST_BASE_URL,
        JPUSH_PREFIX,//极光推送前缀
        MEDIA_DIR,
        IDN_NAME
    }

    fun getAppKey(context: Context, type: APPKEYTYPE): String {
        return when (type) {
            // Only this entry uses the boolean reader, so it yields "true" or "false" rather than
            // "" when the key is missing.
            APPKEYTYPE.TINKER_DEBUG -> {
                getManifestMetaDataBoolean(context, "TINKER_DEBUG")
            }
            APPKEYTYPE.BUGLY -> {
                getManifestMetaData(context, "BUGLY")
            }

            APPKEYTYPE.UM_KEY -> {
                getManifestMetaData(context, "UM_KEY")
            }

            APPKEYTYPE.WX_KEY -> {
                getManifestMetaData(context, "WX_KEY")
            }

            APPKEYTYPE.WX_SECRET -> {
                getManifestMetaData(context, "WX_SECRET")
            }

            APPKEYTYPE.WX_SHOP_SECRET -> {
                getManifestMetaData(context, "WX_SHOP_SECRET")
            }

            APPKEYTYPE.QQ_KEY -> {
                getManifestMetaData(context, "QQ_KEY")
            }

            APPKEYTYPE.QQ_SECRET -> {
                getManifestMetaData(context, "QQ_SECRET")
            }

            APPKEYTYPE.QQ_KEY_STR -> {
                getManifestMetaData(context, "QQ_KEY_STR")
            }

            APPKEYTYPE.IS_MERGER -> {
                getManifestMetaData(context, "IS_MERGER")
            }

            APPKEYTYPE.APP_LOGO -> {
                getManifestMetaData(context, "APP_LOGO")
            }

            APPKEYTYPE.APP -> {
                getManifestMetaData(context, "APP")
            }

            APPKEYTYPE.APP_NAME -> {
                getManifestMetaData(context, "APP_NAME")
            }

            APPKEYTYPE.APP_ID -> {
                getManifestMetaData(context, "APP_ID")
            }

            APPKEYTYPE.JPUSH_PREFIX -> {
                getManifestMetaData(context, "JPUSH_PREFIX")
            }

            APPKEYTYPE.LAST_APP_ID -> {
                getManifestMetaData(context, "LAST_APP_ID")
            }

            APPKEYTYPE.BUNDLE_ID -> {
                getManifestMetaData(context, "BUNDLE_ID")
            }

            APPKEYTYPE.UPDATE_BASE_URL -> {
                getManifestMetaData(context, "UPDATE_BASE_URL")
            }

            APPKEYTYPE.UPDATE_TEST_BASE_URL -> {
                getManifestMetaData(context, "UPDATE_TEST_BASE_URL")
            }

            APPKEYTYPE.MEDIA_DIR -> {
                getManifestMetaData(context, "MEDIA_DIR")
            }

            APPKEYTYPE.IDN_NAME -> {
                getManifestMetaData(context, "IDN_NAME")
            }
        }
    }

    fun getBundleId(): String {
        // Throws if BaseApplication.instance is still null, so it must not be called before the
        // application object is set.
        return getAppKey(BaseApplication.instance!!.application, APPKEYTYPE.BUNDLE_ID)
    }

    private fun getManifestMetaData(context: Context, key: String): String {
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val result = appInfo.metaData[key]
            // Strings pass through unchanged, and integer, long and boolean values become their
            // text, so a numeric 123 gives "123"; any other type, such as a float, gives "".
            return when (result) {
                is String -> result
                is Int, is Long, is Boolean -> "$result"
                else -> ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getManifestMetaDataBoolean(context: Context, key: String): String {
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // Bundle.getBoolean returns false when the key is absent or holds a non-boolean, so
            // those cases also read as "false".
            val result = appInfo.metaData.getBoolean(key)
            return if (result) "true" else "false"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure while reading the package info also reads as "false", the same as a missing
        // key.
        return "false"
    }


    /**
     * Return whether this app is debuggable.
     *
     * @return `true`: yes<br></br>`false`: no
     */
    fun isDebug(context: Context): Boolean {
        // An empty or missing package name counts as not debuggable, without querying the package
        // manager.
        if (context.packageName == null || context.packageName.length == 0) return false
        return try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, 0)
            // The infix and binds tighter than !=, so this line tests the FLAG_DEBUGGABLE bit of
            // the flags.
            ai.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    //获取是否允许在线推送
    fun getIsAllowPush(): Boolean {
        // Push counts as allowed until changeIsAllowPush stores false.
        return SPUtils.getInstance().getBoolean("is_allow_push", true)
    }

    //更改是否允许在线推送
    fun changeIsAllowPush(isAllow: Boolean) {
        SPUtils.getInstance().put("is_allow_push", isAllow)
    }

    /**
     * Built once by getUCropOptions and then returned to every caller, so a caller that changes
     * the returned object changes it for later crops too.
     */
    private var cropOption: UCrop.Options? = null

    fun getUCropOptions(): UCrop.Options {
        if (cropOption == null) {
            // Sets a fixed aspect ratio, a circular dimmed overlay without grid or frame, and JPEG
            // output, with the bottom controls hidden.
            cropOption = UCrop.Options().apply {
                setHideBottomControls(true)
                setFreeStyleCropEnabled(false)
                setCircleDimmedLayer(true)
                setShowCropGrid(false)
                setShowCropFrame(false)
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
                setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            }
        }

        return cropOption!!
    }
}
