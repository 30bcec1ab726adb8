package com.cyrolia.lib_model.bean.login

/**
 * Login result: the user's id and token, plus the name and avatar shown when the account is
 * already bound elsewhere (code 207).
 */
data class NewLoginSuccessBean(
    var user_id: String = "",
    var token: String = "",
    var nickname: String = "",
    var avatar: String = ""
)
