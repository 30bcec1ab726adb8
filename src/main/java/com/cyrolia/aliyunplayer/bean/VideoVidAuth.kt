/*
 * Subclass of the player's VidAuth that also carries a media ID.
 */
package com.cyrolia.aliyunplayer.bean

import com.aliyun.player.source.VidAuth

class VideoVidAuth() : VidAuth() {

    /**
     * 保存点播ID
     */
    var mediaId = ""

}
