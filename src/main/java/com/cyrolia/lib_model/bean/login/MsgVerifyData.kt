package com.cyrolia.lib_model.bean.login

/**
 * Reply to a text-message code request; data is the code the login form is checked against.
 */
data class MsgVerifyData(
    var data: String = ""
)
