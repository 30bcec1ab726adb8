/*
 * Handles the result of a note edit or delete: it updates or removes the item in the adapter, then
 * tells the caller whether notes remain, closing the dialog once the list is empty.
 */
package com.cyrolia.lib_model.help

import com.kongzue.dialog.v3.CustomDialog
import com.cyrolia.lib_model.adapter.AdapterDialogNoteList
import com.cyrolia.lib_model.bean.linetiku.NoteListBean

private class NoteListActionCallback(
    private val noteAdapter: AdapterDialogNoteList,
    private val item: NoteListBean,
    private val result: ((type: Int, hasData: Boolean) -> Unit)?,
    private val dialog: CustomDialog
) :
    (Int, String?, String) -> Unit {
    override fun invoke(type: Int, conntent: String?, noteImgUrl: String) {
        when (type) {
            // 编辑完成
            2 -> {
                item.content = conntent
                item.note_img_url = noteImgUrl
                noteAdapter.notifyDataSetChanged()
            }
            // 删除完成
            3 -> {
                noteAdapter.remove(item)
                noteAdapter.notifyDataSetChanged()
            }
        }
        // 没有数据的时候逻辑
        if (noteAdapter.data.size <= 0) {
            result?.invoke(type, false)
            dialog.doDismiss()
        } else {
            result?.invoke(type, true)
        }
    }
}
