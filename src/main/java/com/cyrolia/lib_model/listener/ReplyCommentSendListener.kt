/*
 * Callbacks to send a reply with an optional image, or to pick a photo source.
 */
package com.cyrolia.lib_model.listener

interface ReplyCommentSendListener {
    //回复评论
    fun replyComment(content: String, img_url: String?)
    //相册选取图片
    fun albumSelected()
    //拍照
    fun takePhotoSelected()
}
