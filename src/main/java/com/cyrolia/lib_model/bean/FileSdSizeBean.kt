/*
 * Float remaining size, with file and total sizes kept as strings.
 */
package com.cyrolia.lib_model.bean

class FileSdSizeBean {
    var remainSize = 0f
    var fileSize = ""
    var totalSize = ""
}
