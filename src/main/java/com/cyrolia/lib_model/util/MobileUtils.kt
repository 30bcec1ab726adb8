/*
 * Reports whether Build.DEVICE, together with Build.MANUFACTURER for two entries, matches a fixed
 * case-insensitive list of models.
 */
package com.cyrolia.lib_model.util

import android.os.Build

/**
 * 特殊机型判断
 *
 */
class MobileUtils {

    companion object StaticParams {

        fun isStrangePhone(): Boolean {

                // Because && binds tighter than ||, V4 matches only with manufacturer Meitu and
                // m1metal only with Meizu; the other names match on device alone.
                return "mx5".equals(Build.DEVICE, ignoreCase = true)
                        || "Redmi Note2".equals(Build.DEVICE, ignoreCase = true)
                        || "Z00A_1".equals(Build.DEVICE, ignoreCase = true)
                        || "hwH60-L02".equals(Build.DEVICE, ignoreCase = true)
                        || "hermes".equals(Build.DEVICE, ignoreCase = true)
                        || "V4".equals(Build.DEVICE, ignoreCase = true)
                        && "Meitu".equals(Build.MANUFACTURER, ignoreCase = true)
                        || "m1metal".equals(Build.DEVICE, ignoreCase = true)
                        && "Meizu".equals(Build.MANUFACTURER, ignoreCase = true)
            }
    }
}
