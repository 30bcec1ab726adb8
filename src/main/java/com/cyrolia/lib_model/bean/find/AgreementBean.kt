/*
 * Serializable holder for four agreement and registration text fields, all strings.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

data class AgreementBean(
    var agreement: String,
    var agreement_addr: String,
    var reg_information: String,
    var agreement_intro: String
) : Serializable
