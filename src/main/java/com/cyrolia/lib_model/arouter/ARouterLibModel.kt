/*
 * Declares an empty object with no route constants.
 */
package com.cyrolia.lib_model.arouter

object ARouterLibModel
