/*
 * Wraps one integer play state; two events are equal when their states match.
 */
package com.cyrolia.lib_model.Event

data class VideoPlayStateEvent(
    var state: Int
)
