/*
 * Converts between answer options and a comma-joined answer string, and bumps a question's right
 * and wrong tallies after an answer. An option counts as selected when isSelect is "1", and the
 * tallies are kept as decimal strings.
 */
package com.cyrolia.module_tiku_online.helper

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.tiku.OptionBean

object DetailUtils {

    /**
     * Joins the keys of selected options in list order and drops the trailing comma, so with A and
     * C selected out of A, B and C the result is "A,C". If anything throws, the text built so far
     * is returned.
     */
    fun getAnswer(listOptions: List<OptionBean>): String {
        val buffer = StringBuffer()

        try {
            for (bean in listOptions) {
                if ("1" == bean.isSelect) {
                    buffer.append(bean.key + ",")
                }
            }
            var s = buffer.toString()
            if (s.endsWith(",")) {
                s = s.substring(0, buffer.length - 1)
            }
            return s

        } catch (e: Exception) {
            e.printStackTrace()
            return buffer.toString()
        }


    }

    /**
     * Works the other way from getAnswer: every option whose key is named in answer is set to "1".
     * A comma-free answer is matched against the whole key, so "AB" matches only a key "AB".
     * Options that are not named are never cleared.
     */
    fun mergerAnswer(listOptions: List<OptionBean>, answer: String) {

        LogUtils.d("huanghai", "DetailUtils.mergerAnswer", answer)

        if (answer.contains(",")) {
            val list = answer.split(",")
            for (bean in listOptions) {
                val orNull = list.find { it == bean.key }
                if (!StringUtils.isEmpty(orNull)) {
                    bean.isSelect = "1"
                }
            }
        } else {
            for (bean in listOptions) {
                if (answer == bean.key) {
                    bean.isSelect = "1"
                }
            }
        }
    }

    /**
     * 本地累加答题的对错次数
     */
    fun addAnswerCountLocal(bean: OnlineQuestionBean, right: Boolean) {
        // A null tally counts as 0, so right_count "3" with right true becomes "4". A non-numeric
        // tally throws before any field is written, which leaves the bean unchanged.
        try {
            var rightCount = bean.right_count?.toInt() ?: 0
            var wrongCount = bean.wrong_count?.toInt() ?: 0

            var userRightCount = bean.user_right_count?.toInt() ?: 0
            var userWrongCount = bean.user_wrong_count?.toInt() ?: 0

            if (right) {
                rightCount++
                userRightCount++
            } else {
                wrongCount++
                userWrongCount++
            }
            bean.right_count = rightCount.toString()
            bean.wrong_count = wrongCount.toString()
            bean.user_right_count = userRightCount.toString()
            bean.user_wrong_count = userWrongCount.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
