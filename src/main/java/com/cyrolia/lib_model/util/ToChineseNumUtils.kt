/*
 * Splits a number into four-digit sections from the low end. Each section is spelled by
 * sectionToChinese and followed by its 万 or 亿 marker. A 零 is inserted where a run of zeros falls
 * between sections.
 */
package com.cyrolia.lib_model.util

/**
 * 阿拉伯数字转中文数字：1 -> 一，10 -> 十，12 -> 十二，105 -> 一百零五
 */
object ToChineseNumUtils {
    private val digits = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    private val units = arrayOf("", "十", "百", "千")
    private val sections = arrayOf("", "万", "亿")

    @JvmStatic
    fun numberToChinese(number: Int): String {
        if (number == 0) return digits[0]
        if (number < 0) return "负" + numberToChinese(-number)
        val sb = StringBuilder()
        var n = number
        var section = 0
        var needZero = false
        while (n > 0) {
            val part = n % 10000
            if (part != 0) {
                val text = sectionToChinese(part) + sections[section]
                // needZero comes from the lower section just handled. For 10,005 the lower part is
                // 5, so 零 goes between 一万 and 五, giving 一万零五.
                if (needZero) sb.insert(0, digits[0])
                sb.insert(0, text)
            }
            // 本节不足千位且前面还有数字时需补"零"
            needZero = part in 1..999 || (part == 0 && sb.isNotEmpty())
            n /= 10000
            section++
        }
        var result = sb.toString()
        // 10~19 读作 "十X" 而不是 "一十X"
        if (result.startsWith("一十")) result = result.substring(1)
        return result
    }

    private fun sectionToChinese(part: Int): String {
        val sb = StringBuilder()
        var n = part
        var unit = 0
        // zero starts true, so trailing zeros of a section add nothing. Each later run of zeros
        // adds one 零, so 1005 gives 一千零五.
        var zero = true
        while (n > 0) {
            val d = n % 10
            if (d == 0) {
                if (!zero) {
                    zero = true
                    sb.insert(0, digits[0])
                }
            } else {
                zero = false
                sb.insert(0, digits[d] + units[unit])
            }
            unit++
            n /= 10
        }
        return sb.toString()
    }
}
