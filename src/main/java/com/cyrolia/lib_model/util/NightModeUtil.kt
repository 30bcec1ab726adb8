package com.cyrolia.lib_model.util

import androidx.appcompat.app.AppCompatDelegate
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.Constants

/**
 * 日间/夜间模式：状态存在 MMKV 的 [Constants.IS_NIGHT_MODE]，切换时交给 AppCompat 的夜间模式，
 * 资源从 values-night 取。
 */
object NightModeUtil {

    @JvmStatic
    fun isNightMode(): Boolean = MMKV.defaultMMKV().getBoolean(Constants.IS_NIGHT_MODE, false)

    @JvmStatic
    fun setNightMode() {
        MMKV.defaultMMKV().encode(Constants.IS_NIGHT_MODE, true)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    @JvmStatic
    fun setDayMode() {
        MMKV.defaultMMKV().encode(Constants.IS_NIGHT_MODE, false)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
