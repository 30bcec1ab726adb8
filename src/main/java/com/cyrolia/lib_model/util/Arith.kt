/*
 * Adds two doubles through BigDecimals built from their string forms, so 0.1 + 0.2 gives 0.3.
 */
package com.cyrolia.lib_model.util

import java.math.BigDecimal

/**
 * 精确的浮点运算（避免 0.1 + 0.2 = 0.30000000000000004）
 */
object Arith {
    @JvmStatic
    fun add(v1: Double, v2: Double): Double {
        return BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).toDouble()
    }
}
