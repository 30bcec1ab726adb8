package com.cyrolia.lib_model.bean.linetiku

/**
 * Every field is a string defaulting to empty, even counts and scores; parse before doing
 * arithmetic.
 */
class RecordInfoBean {
    var question_quantity: String = ""//记录里题目数量
    var score: String = ""//记录点对题目的数量
    var answer_time: String = ""//答题时间
    var user_answer_time: String = ""//用户答题时间
    var answer_sum: String = ""//答题数
    var chapter_desc: String = ""//试卷名
    var tips: String = ""//tab 中间带换行文字
    var lastscore: String = ""//上次分数
    var record_str: String = ""
    var answer: String = ""

}
