/*
 * Binds WrongCollNoteTabBean rows to item_wrong_tab, showing each tab's title and a count whose
 * unit word depends on the list type. setWrongTypeAndCollType sets the two fields that convert
 * reads for every row, so it should run before the list is shown.
 */
package com.cyrolia.lib_model.adapter

import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.tiku.WrongCollNoteTabBean
import com.cyrolia.lib_model.help.ArouterParams
import com.cyrolia.library.adapter.base.BaseQuickAdapter
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder

class WrongTabAdapter : BaseQuickAdapter<WrongCollNoteTabBean, BaseViewHolder>(R.layout.item_wrong_tab) {

    var wrongType: String = ""//wrong--错题，collect--收藏，note--笔记，comment--评论
    var collType: String = ""

    /**
     * A null first argument falls back to "wrong", and a null second argument falls back to
     * ArouterParams.CollType.QUESTION.
     */
    fun setWrongTypeAndCollType(type1: String?, type2: String?) {
        wrongType = if (type1 == null) {
            "wrong"
        } else {
            type1
        }

        collType = if (type2 == null) {
            ArouterParams.CollType.QUESTION
        } else {
            type2
        }
    }

    override fun convert(holder: BaseViewHolder, item: WrongCollNoteTabBean) {
        holder.setText(R.id.tv_title, item.title)

        // Question counts get 道 and entry counts get 条. For example, a count of 5 under "collect"
        // with a non-question collType shows "5条", while the same count under "wrong" shows "5道".
        val countTv = when (wrongType) {
            "wrong" -> {
                "${item.count}道"
            }
            "collect" -> {
                if (collType == ArouterParams.CollType.QUESTION) {
                    "${item.count}道"
                } else {
                    "${item.count}条"
                }
            }
            "note" -> {
                "${item.count}条"
            }
            "comment" -> {
                "${item.count}条"
            }

            else -> {
                "${item.count}道"
            }
        }

        holder.setText(R.id.child_item_total_num, countTv)
    }
}
