/*
 * Holds one comment item together with a list of further comment items.
 */
package com.cyrolia.lib_model.bean.comment

import java.util.ArrayList

data class CommentReplyBean(
    val info: CommentListItemBean,
    val list: ArrayList<CommentListItemBean>
)
