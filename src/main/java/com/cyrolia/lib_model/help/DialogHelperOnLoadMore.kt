/*
 * Forwards SmartRefreshLayout load-more events to DialogHelper.loadMoreNotes with the captured
 * query texts, note list holder, page counter, disposable bag and adapter. Because ref and counter
 * are mutable Ref holders, their values carry over from one load-more event to the next.
 */
package com.cyrolia.lib_model.help

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.cyrolia.lib_model.adapter.AdapterDialogNoteList
import com.cyrolia.lib_model.bean.NoteListBean
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref

class DialogHelperOnLoadMore(
    val text1: String?,
    val ref: Ref.ObjectRef<List<NoteListBean>>,
    val text2: String?,
    val text3: String?,
    val text4: String?,
    val text5: String?,
    val counter: Ref.IntRef,
    val count: Int,
    val disposable: CompositeDisposable,
    val adapter: AdapterDialogNoteList,
    val refreshLayout: SmartRefreshLayout?
) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        // The parameter shadows the property, so this.refreshLayout passes the captured layout and
        // refreshLayout passes the one the event delivered.
        DialogHelper.loadMoreNotes(
            text1,
            ref,
            text2,
            text3,
            text4,
            text5,
            counter,
            count,
            disposable,
            adapter,
            this.refreshLayout,
            refreshLayout
        )
    }

}
