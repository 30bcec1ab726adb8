/*
 * One user's ranking entry; rank and scores are strings, so sorting numerically needs parsing
 * first.
 */
package com.cyrolia.lib_model.bean.find

data class RankItemData(
        val colleges_id: String,
        val sheet__id: String,
        val first_score: String,
        val head_img: String,
        val nickname: String,
        val postgraduate_id: String,
        val rank: String,
        val score: String,
        val total_score: String,
        val user_id: String,
        var avatar: String = "",
        var location: String = "",
        var postgraduate_name: String = "",
        val colleges_name: String = "",
        var is_official: String = ""
)
