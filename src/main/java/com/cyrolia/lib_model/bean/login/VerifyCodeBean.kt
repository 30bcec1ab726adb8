package com.cyrolia.lib_model.bean.login

/**
 * Image captcha: captcha is the image url, code the expected answer.
 */
data class VerifyCodeBean(
    var captcha: String = "",
    var code: String = ""
)
