/*
 * Reports whether the media with this id is collected, defaulting to not collected.
 */
package com.cyrolia.lib_model.Event

data class VideoCollectEvent(
    var mediaId: String = "",
    var isCollect: Boolean = false
)
