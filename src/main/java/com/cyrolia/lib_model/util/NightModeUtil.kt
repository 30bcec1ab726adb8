/*
 * Reads and writes one boolean in the default MMKV store. It reads false, meaning day mode, when
 * the value was never set.
 */
package com.cyrolia.lib_model.util

import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.Constants

/**
 * 日间/夜间模式：状态存在 MMKV 的 [Constants.IS_NIGHT_MODE]。切换只记下模式，不重建页面：
 * 调用方随后发出 "night_mode_change"，各页面按 [isNightMode] 自己换颜色。
 */
object NightModeUtil {

    /**
     * Read from the store on every call, so a change made by setNightMode or setDayMode shows on
     * the next call.
     */
    @JvmStatic
    fun isNightMode(): Boolean = MMKV.defaultMMKV().getBoolean(Constants.IS_NIGHT_MODE, false)

    @JvmStatic
    fun setNightMode() {
        MMKV.defaultMMKV().encode(Constants.IS_NIGHT_MODE, true)
    }

    @JvmStatic
    fun setDayMode() {
        MMKV.defaultMMKV().encode(Constants.IS_NIGHT_MODE, false)
    }
}
