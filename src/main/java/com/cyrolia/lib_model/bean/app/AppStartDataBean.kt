/*
 * Holds links and images returned for app start; the first five image strings must be non-null,
 * while the other eight strings may be null.
 */
package com.cyrolia.lib_model.bean.app

data class AppStartDataBean(
    val cjwt_img_url: String,
    val czlc_img_url: String,
    val czsm_img_url: String,
    val gnsm_img_url: String,
    val plsm_img_url: String,
    val yyzz_url: String?,
    val syxy_url: String?,
    val yszc_url: String?,
    val yhxy_yszc_url: String?,
    val shary_url: String?,
    val shary_title: String?,
    val shary_head: String?,
    val shary_img_url: String?
)
