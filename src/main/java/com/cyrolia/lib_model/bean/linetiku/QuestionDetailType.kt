package com.cyrolia.lib_model.bean.linetiku

/**
 * Type codes are Strings, so compare them as text rather than as numbers.
 */
object QuestionDetailType {
    /**
     * 题型（1、单选题，2、多选题，3、判断题，4、填空题，5、名词解释，6、简答题，7、案例题
     */
    const val SINGLE_CHOICE = "1" //单选题
    const val MULTI_CHOICE = "2" //多选题
    const val RIGHT_WRONG = "3" //判断题
    const val FILL_BLANKS = "4" //填空题
    const val EXPLAIN = "5" //名词解释
    const val Q_AND_A = "6" //简答题
    const val CASE_ANALYSIS = "7" //案例分析题

    /**
     * 记录答题时区分混合题型
     */
    const val SHEET_TEST_ALL = "120"//模拟试卷（非六选题目）单选，不定向单选，题库单选，历年单选
}
