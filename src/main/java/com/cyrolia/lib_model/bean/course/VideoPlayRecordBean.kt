/*
 * Holds three mutable play-record strings, each starting empty rather than null.
 */
package com.cyrolia.lib_model.bean.course

class VideoPlayRecordBean {
    var cate_id: String = ""
    var meida_id: String = ""
    var media_name: String = ""

}
