/*
 * Pairs an integer type with a message, plus a second string.
 */
package com.cyrolia.lib_model.Event

data class EventMessage(
    var type: Int,
    var msg: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var msg1: String = ""
}
