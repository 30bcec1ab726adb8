package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.bean.tiku.QuestionTab

class HomeTabResult() {
    /**
     * Read-only from outside (private setter), so outside code can read the tab list but never replace it. Null
     * until set.
     */
    var tab: List<QuestionTab>? = null
        private set
    var max_min_year: String? = ""

    /**
     * These are val, so only reflection-based parsing can change them from these defaults.
     */
    val recovery: String = "" // 本地题库更新
    val restoren: String = "" // 本地笔记更新
    val is_complete_questions: String? = "1"// 完整答案显示
    val is_real_question: String? = "0"//  真题无错题显示
    val is_high: String? = "0"//  标记显示
    val is_rand_question_type = "1"// 全真机考出题频率
    val rand_question_num = ""// 一次性出题数量
    val source: String? = ""// 资源来源

    /**
     * Typed Any?, so callers must check the runtime type before use.
     */
    var rand_question_type: Any? = null
        private set

    val is_analysis_copy = ""// 解析是否显示
    val is_year: String? = "0"// 年份是否显示

    var is_note_outside: String? = ""//试卷笔记快开
}
