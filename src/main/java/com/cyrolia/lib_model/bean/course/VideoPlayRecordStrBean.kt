/*
 * Wraps one play-record string, record_str, which starts empty rather than null.
 */
package com.cyrolia.lib_model.bean.course

class VideoPlayRecordStrBean {
    var record_str: String = ""
}
