/*
 * Holds one online question-bank item as sent by the server: the primary constructor carries the
 * raw fields (mostly strings, such as option texts, counts and flags), and the body adds derived
 * text properties with custom getters. The chapter title getters fall back from the q_ value to
 * the plain chapter title, then to "". The text getters convert "&&" to a newline on each read, so
 * the stored value keeps "&&". Body properties sit outside the primary constructor, so data-class
 * equals, hashCode, copy and toString ignore them, and copy() does not carry them over.
 */
package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.lib_model.bean.tiku.OptionBean
import com.cyrolia.lib_model.extensions.emptyWithDefault
import java.io.Serializable

/**
 * 在线题库 - 题目数据
 */
data class OnlineQuestionBean(
    var answer: String,
    var blanks_answer: String?,
    val chapter_disorder_id: String,
    val chapter_disorder_parent_id: String,
    val chapter_id: String,
    val chapter_title: String?,
    val chapter_parent_id: String,
    val chapter_parent_title: String?,
    val q_chapter_id: String, //章节"1"
    val q_chapter_parent_id: String, //"17"
    val collect_count: String,
    val comment_count: String,
    val cron_comment_count: String,
    val ctime: String,
    val difficulty: String,
    val explain: String,
    val explain_img: String,
    val explainn_img: String,
    val is_case: String,
    var is_coll: String,  //是否收藏组题 1表示收藏了
    var is_comment: String,
    val is_del: String,
    val is_high_test: String,
    var is_note: String,  //1为有笔记标签
    var is_right: String, //等于1表示做过且已经做对了走判题逻辑，不等于1但做过了，再次做题时候score就变成0不再加分
    var is_wrong: String,
    val media_id: String,
    val media_img: String,
    val number: String,
    val question_id: String,
    val question_type: String,  //2 判断题，1 单选题，3 多选题，4 填空题
    val recovery_img: String,
    val related_question: String,
    val restore: String,  //题干
    val restore_img: String,
    var right_count: String,
    val s_a: String,
    val s_a_img: String,
    val s_b: String,
    val s_b_img: String,
    val s_c: String,
    val s_c_img: String,
    val s_d: String,
    val s_d_img: String,
    val s_e: String,
    val s_e_img: String,
    var s_num: String,
    val score: String,  // 15 为排他题，30 多选题，10  填空题 有的单选也是10
    val tags_remarks: String,
    val title_img: String,
    val type: String,
    var user_answer: String,  //0
    var user_right_count: String,  //0
    var user_wrong_count: String,  //0
    var wrong_count: String,  //0
    val year: String,
    val year_id: String,
    val year_parent_id: String,  //"26"
    val option: List<OptionBean>,
    val right_percent: String,  //"49.12" "0.00"
    val materials_id: String,
    var question_type_tips: String,  //多选、填空、判断、单选
    var isContinue: Boolean = false,  //记录是否继续答题
    var page_num: String? = "",  //纠错用
    var dispute_content: String? = "",  //纠错内容
    var section_id: String? = "",  //情景id
    var section_title: String? = "",  //情景标题
    var user_id: String = "",
    var title_vod_url: String = "", //视频题
    var title_vod_img_url: String = "", //视频题
    val tab_key_id: String = "",   //文章精华处，角标
    val latex_data: List<String> = ArrayList(),   //latex_data  Latex解析
    val media: List<OnlineQuestionMedia> = ArrayList()   //音频 or 视频
) : Serializable {
    //当收藏单题时，有可能混选的模式，记录是子还是父亲
    var cacheIndex = 0

    //为空时退回chapter_title
    var q_chapter_title: String? = null
        get() = if (!field.isNullOrEmpty()) field else if (!chapter_title.isNullOrEmpty()) chapter_title else ""

    //为空时退回chapter_parent_title
    var q_chapter_parent_title: String? = null
        get() = if (!field.isNullOrEmpty()) field else if (!chapter_parent_title.isNullOrEmpty()) chapter_parent_title else ""

    // 以下文本字段读取时把 "&&" 换成换行
    var title: String = ""
        get() = field.emptyWithDefault("").let { if (it.contains("&&")) it.replace("&&", "\n") else it }

    // Per the note, entries are comma-separated; the getter changes only "&&", so commas stay as
    // they are, e.g. "a&&b,c" reads as "a\nb,c".
    var syllabus: String = "" //考纲 多个逗号隔开
        get() = field.emptyWithDefault("").let { if (it.contains("&&")) it.replace("&&", "\n") else it }

    // Setting "x&&y" and then reading gives "x\ny", so a read value does not round-trip to the
    // stored one.
    var restoren: String = ""
        get() = field.emptyWithDefault("").let { if (it.contains("&&")) it.replace("&&", "\n") else it }

    // The replace runs on every access, not once at assignment, so hot loops should read it once
    // into a local.
    var explainn: String = ""
        get() = field.emptyWithDefault("").let { if (it.contains("&&")) it.replace("&&", "\n") else it }

    // Same conversion as the fields above, applied to the answer-analysis text: "1&&2" is read as
    // "1\n2".
    var recovery: String = "" //解析答案
        get() = field.emptyWithDefault("").let { if (it.contains("&&")) it.replace("&&", "\n") else it }

    // Last of the converted fields, with the same getter: the stored text passes through
    // emptyWithDefault("") before any "&&" is turned into a newline.
    var source: String = ""  //来源
        get() = field.emptyWithDefault("").let { if (it.contains("&&")) it.replace("&&", "\n") else it }
}
