/*
 * Expandable list node heading a random-review section, holding counts, a score, chapter ids and
 * its questions; children come only from childNodeList, and every node starts collapsed.
 */
package com.cyrolia.lib_model.bean.linetiku

import com.cyrolia.library.adapter.base.entity.node.BaseExpandNode
import com.cyrolia.library.adapter.base.entity.node.BaseNode

/**
 * 随机复习顶部标题展示
 */
class RandomReviewBean : BaseExpandNode() {
    var title: String? = null //标题名
    var number //数量
            = 0
    var right_num //正确数量
            = 0
    var score //分数
            = 0f
    var level = 0 //层级
    var chapter_id: String? = null //章节id
    var chapter_parent_id: String = "" //父章节id

    // 题目列表
    var questionList: List<OnlineQuestionBean>? = null

    //扩展Node用的，你不用管
    var childNodeList: List<BaseNode>? = null
    /**
     * Hands back the assigned childNodeList unchanged, including null.
     */
    override fun getChildNode(): List<BaseNode>? {
        return childNodeList
    }

    //扩展Node用的，你不用管，如果默认是展开的状态，可以改为true
    init {
        isExpanded = false
    }
}
