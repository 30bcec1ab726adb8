/*
 * Wraps the arguments of a paging request as a SmartRefreshLayout OnLoadMoreListener. Each time
 * load-more fires, it hands them all to DialogHelper.loadMore, along with the RefreshLayout that
 * the callback supplies.
 */
package com.cyrolia.lib_model.help

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.cyrolia.lib_model.adapter.AdapterDialogNoteList
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref

class DialogHelperLoadMoreLambda (
   private val type : String,
   private val data : Ref.ObjectRef<*>,
   private val first : String,
   private val second : String,
   private val third : String,
   private val fourth : String,
   private val page : Ref.IntRef,
   private val size : Int,
   private val disposables :CompositeDisposable,
   private val adapter : AdapterDialogNoteList,
   private val refreshLayout: SmartRefreshLayout) :OnLoadMoreListener {
   override fun onLoadMore(refreshlayout: RefreshLayout) {
        DialogHelper.loadMore(
            type,
            data,
            first,
            second,
            third,
            fourth,
            page,
            size,
            disposables,
            adapter,
            refreshLayout,
            refreshlayout
        )
   }
}
