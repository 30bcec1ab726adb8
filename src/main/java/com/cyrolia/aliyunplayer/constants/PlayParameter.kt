package com.cyrolia.aliyunplayer.constants

/**
 * Settings the screens give the player views before a video is set. They are process-wide, so
 * each screen sets the ones it needs before playing.
 */
object PlayParameter {
    /** The player follows the device orientation (turning to landscape goes full screen). */
    var IS_ORIENTATION = false

    /** A pre-roll advert video (ADV_VIDEO_URL, its auth in VideoGlobal.mAdPlayAuth) plays first. */
    var IS_VIDEO = false
    var ADV_VIDEO_URL: String? = ""

    /** A running text (the marquee) is shown over the video. */
    var IS_MARQUEE = false

    /** An advert picture (ADV_PICTURE_URL) is shown while the video is paused. */
    var IS_PICTRUE = false
    var ADV_PICTURE_URL = ""

    /** Link of the advert picture; ADV_TYPE "-1" means it has none. */
    var ADV_TYPE = "-1"
    var ADV_URL = ""

    /** The current video plays from a downloaded file. */
    var IS_FROM_LOCAL = false
}
