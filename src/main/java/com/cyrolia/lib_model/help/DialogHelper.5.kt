package com.cyrolia.lib_model.help

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.AdapterDialogNoteList
import com.cyrolia.lib_model.adapter.DoubleBuyAdapter
import com.cyrolia.lib_model.bean.find.ItemDoubleBuyBean
import com.cyrolia.lib_model.bean.linetiku.NoteListBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.widget.layout.XUILinearLayout
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

object DialogHelper {

    fun showNoteListDialog(
        context: Context, tabType: String,
        appId: String, appType: String, questionId: String, noteType: String,
        takKeyId: String,
        result: ((Int, Boolean) -> Unit)? = null,
        albumSelected: (((path: String) -> Unit) -> Unit)? = null,
    ) {
        // CustomDialog.show needs an AppCompatActivity, so any other Context returns silently and
        // no dialog appears.
        if (context !is AppCompatActivity) return
        CustomDialog.show(
            context, R.layout.dialog_note_list
        ) { dialog, v ->
            val disposable = CompositeDisposable()
            var noteModel: Observable<List<NoteListBean>>? = null
            val pn = 1
            val ps = 20
            val startPage = pn
            val pageNum = ps
            // One page counter is shared by the first load and every load-more. It starts at 1 and
            // advances only after a page arrives, so the next request asks for the following page.
            val mCurrentPage = Ref.IntRef()
            mCurrentPage.element = startPage
            val pageSize = pageNum

            val adapterDialogNoteList = AdapterDialogNoteList(context)
            val tvCloseImage = v.findViewById<TextView>(R.id.tv_close)
            val emptyView = v.findViewById<TextView>(R.id.tv_top_bg)
            val tvAdd = v.findViewById<XUILinearLayout>(R.id.xll_write_note)
            val rvNote = v.findViewById<RecyclerView>(R.id.rv_note)
            val refreshLayout = v.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(true)
            rvNote.linear().adapter(adapterDialogNoteList)
            // When tabType is "100", takKeyId goes in the third argument and the second is empty.
            // Otherwise the two swap places.
            if (tabType == "100") {
                noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                    questionId, "", takKeyId, noteType, appType, mCurrentPage.element, ps
                )
            } else {
                noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                    questionId, takKeyId, "", noteType, appType, mCurrentPage.element, ps
                )
            }
            // The first page replaces the adapter contents. For example, 20 items move the counter
            // to 2 and leave load-more on, while 12 items end paging at once.
            disposable.add(noteModel!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                mCurrentPage.element++
                adapterDialogNoteList.setNewInstance(it)
                // A short page marks the end. A page of exactly 20 keeps load-more on, and the
                // next reply, if empty, ends it then.
                if (it.size < pageSize) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }, {
                // If the first load fails, paging stops for this dialog and the list is shown
                // empty.
                refreshLayout?.finishLoadMoreWithNoMoreData()
                adapterDialogNoteList.setNewInstance(arrayListOf())
            }))

            refreshLayout.setOnLoadMoreListener { refresh ->
                if (tabType == "100") {
                    // The Observable is rebuilt on each load-more because the page number is fixed
                    // when the request is created.
                    noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                        questionId, "", takKeyId, noteType, appType, mCurrentPage.element, ps
                    )
                } else {
                    noteModel = AllModelSingleton.leModel.getTiKuNoteList(
                        questionId, takKeyId, "", noteType, appType, mCurrentPage.element, ps
                    )
                }
                noteModel?.let { observable ->
                    disposable.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        mCurrentPage.element++
                        adapterDialogNoteList.addData(it)
                        if (it.size < pageSize) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                    }, {
                        // A failed page ends paging, and the counter stays where it was.
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }))
                }


            }
            emptyView.clickWithTrigger {
                dialog.doDismiss()
            }

            tvCloseImage.clickWithTrigger {
                dialog.doDismiss()
            }
            tvAdd.clickWithTrigger {
                // The list closes before the editor opens. A new note passes empty content, note
                // id and comment id.
                dialog.doDismiss()
                showAddNewNoteDialog(
                    context,
                    tabType,
                    "",
                    "",
                    appId,
                    appType,
                    questionId,
                    noteType,
                    takKeyId,
                    noteBeanId = "",
                    comment_id = "",
                    chooseImags = albumSelected
                )

            }
            // Disposing on dismiss stops pending requests from touching the adapter or refresh
            // layout after the dialog is gone.
            dialog.setOnDismissListener {
                disposable.dispose()
            }

            adapterDialogNoteList.setNoteItemListener { noteBean ->
                val content = noteBean.content
                val note_content = noteBean.comment_content
                val noteBeanId = noteBean.id ?: ""
                val comment_id = noteBean.comment_id ?: ""
                val image_url = noteBean.note_img_url ?: ""
                showAddNewNoteDialog(
                    context,
                    tabType,
                    content,
                    note_content,
                    appId,
                    appType,
                    questionId,
                    noteType,
                    takKeyId,
                    noteBeanId,
                    comment_id,
                    image_url,
                    onAddNote = { _, _, _ ->
                        result?.invoke(adapterDialogNoteList.data.indexOf(noteBean), false)
                        dialog.doDismiss()
                    },
                    chooseImags = albumSelected,
                )
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun showDoubleBuyLockDialog(context: Context, list: List<ItemDoubleBuyBean>, appId: String, appType: String, freeClick: (() -> Unit)?) {
        if (context !is AppCompatActivity) return
        CustomDialog.show(
            context, R.layout.dialog_double_buy_lock
        ) { dialog, v ->
            val ivClose = v.findViewById<ImageView>(R.id.iv_close)
            val rvLock = v.findViewById<RecyclerView>(R.id.rv_lock)
            val manager = rvLock.linear()
            val doubleBuyAdapter = DoubleBuyAdapter()
            doubleBuyAdapter.setOnItemClickListener { adapter, view, position ->
                if (list.size - 1 >= position) {
                    val itemDBB = list[position]
                    // Only is_free "1" runs freeClick. Every other value opens the shop detail
                    // page for that item's service_id.
                    if (itemDBB.is_free == "1") {
                        dialog.doDismiss()
                        freeClick?.invoke()
                    } else {
                        ARouterUtils.goToShopDetailActivity(itemDBB.service_id, "1")
                        dialog.doDismiss()
                    }

                }
            }
            doubleBuyAdapter.setNewInstance(list)
            manager.adapter(doubleBuyAdapter)
            ivClose.clickWithTrigger {
                dialog.doDismiss()
            }
        }
            .setFullScreen(false)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun showUpdateWxDialog(context: Context, listener: (Boolean) -> Unit) {
        if (context !is AppCompatActivity) return
        CustomDialog.show(
            context, R.layout.dialog_update_wx
        ) { dialog, v ->
            bindUpdateWxDialog(listener, dialog, v)
        }.setCancelable(true)
    }

}
