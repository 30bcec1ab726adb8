/*
 * Comment label with a name and a count stored as text.
 */
package com.cyrolia.lib_model.bean.find

import java.io.Serializable

class GoodsCommentLabel : Serializable {
    var name = ""
    var num = ""
}
