/*
 * Returns a new mutable list of the ten question-bank year filter labels on each call, so callers
 * may change it.
 */
package com.cyrolia.lib_model.util

/**
 * 题库年份筛选项，顺序与 TiKuPreparationAdapter 的行号一致（""、自定义、5、10、12、15、20、25、-3、-5）。
 */
object ExampleUtil {
    @JvmStatic
    fun getTiKuPreparation(): MutableList<String?> =
        mutableListOf("全部", "自定义", "近5年", "近10年", "近12年", "近15年", "近20年", "近25年", "排除近3年", "排除近5年")
}
