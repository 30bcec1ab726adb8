/*
 * Maps a dialog result to a fragment action by matching the current confirm or cancel label held
 * in shared Ref holders. These are read when the dialog answers, so labels set after construction
 * still count. A confirm submits, records or closes depending on the label; a cancel closes or
 * submits. An unmatched label does nothing.
 */
package com.cyrolia.module_tiku_online.fragment.detail

import kotlin.jvm.internal.Ref

class CommitDialogResultListener(
    private val confirm: Ref.ObjectRef<String>, private val txtCommitPaper: String,
    private val fragment: TiKuDetailFragment, private val txtLeave: String,
    private val txtLeaveRandom: String, private val cancel: Ref.ObjectRef<String>
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            when (confirm.element) {
                txtCommitPaper -> {
                    fragment.commitPaper()
                }
                txtLeave -> {
                    fragment.addRecord()
                }
                txtLeaveRandom -> {
                    fragment.finishActivity()
                }
            }
        } else {
            when (cancel.element) {
                txtLeaveRandom -> {
                    fragment.finishActivity()
                }
                txtCommitPaper -> {
                    fragment.commitPaper()
                }
            }
        }
    }
}
