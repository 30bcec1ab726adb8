/*
 * Serializable pair of strings: a video carousel flag and its link.
 */
package com.cyrolia.lib_model.bean.linetiku

import java.io.Serializable

class AdVodHorse : Serializable {
    var is_horse: String = ""// 是否视频轮播
    var horse: String = ""// 视频连接
}
