/*
 * Captures the generic list type so Gson can deserialize comment labels.
 */
package com.cyrolia.module_find.fragment

import com.google.gson.reflect.TypeToken
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel

class CommentLabelListType : TypeToken<MutableList<GoodsCommentLabel>>() {}
