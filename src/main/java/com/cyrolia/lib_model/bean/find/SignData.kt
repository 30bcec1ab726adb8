/*
 * Carries a single sign string in a one-field immutable data holder.
 */
package com.cyrolia.lib_model.bean.find

data class SignData(
    val sign: String
)
