/*
 * Holds a nullable offline status string that defaults to "0".
 */
package com.cyrolia.lib_model.bean.personal

class GoodsOfflineResult {

    var off_status: String? = "0"
}
