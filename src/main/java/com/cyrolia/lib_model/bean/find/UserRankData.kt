/*
 * Holds a rank record with a1, a sheet id, a score and a total ranking, all as strings.
 */
package com.cyrolia.lib_model.bean.find

data class UserRankData(
    val a1: String,
    val sheet_id: String,
    val score: String,
    val total_ranking: String
)
