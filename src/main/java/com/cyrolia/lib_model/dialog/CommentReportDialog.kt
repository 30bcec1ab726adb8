/*
 * Shows a bottom-anchored dialog where the user picks a comment-report reason from a three-column
 * grid and submits it. setData fills LableItemAdapter with reasons and one unselected flag per
 * item, and onCreate hands that flag list to the adapter. Taps in the grid come back through
 * onItemClick, which restyles the submit button. A submit tap passes the first selected reason to
 * the registered ReportSubmitListener, or shows a toast when nothing is selected.
 */
package com.cyrolia.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.LableItemAdapter
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData

/**
 * 描述：评论举报dialog
 */
class CommentReportDialog(context: Context, themeResID: Int) : Dialog(context, themeResID), LableItemAdapter.OnItemClickListener,View.OnClickListener {


    constructor(context: Context) : this(context, R.style.reportDialog)

    /**
     * Root of the inflated layout; it and the view fields below stay null until onCreate runs on
     * the first show.
     */
    var conView: View? = null
    private var onReportSubmitListener: ReportSubmitListener? = null
    var dialog_report_submit: TextView? = null
    var dialog_report_recycleview: RecyclerView? = null
    var mAdapter = LableItemAdapter()
    /**
     * Selection flags, one per reason; setData appends to it and onCreate passes it to the
     * adapter.
     */
    var statusList = ArrayList<Boolean>()
    var dialog_report_comment_info: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        conView = inflater.inflate(R.layout.dialog_comment_report, null)
        // Asks for a minimum width far beyond normal screen sizes, so the sheet spans as much
        // width as the window allows.
        conView?.minimumWidth = 10000
        window?.setGravity(Gravity.BOTTOM)
        dialog_report_submit = conView?.findViewById(R.id.dialog_report_submit)
        dialog_report_recycleview = conView?.findViewById(R.id.dialog_report_recycleview)
        dialog_report_comment_info = conView?.findViewById(R.id.dialog_report_comment_info)
        dialog_report_submit?.setOnClickListener(this)
        SkinManager.get().setViewBackground(dialog_report_recycleview, R.color.white_ffffff)
        dialog_report_recycleview?.layoutManager = GridLayoutManager(context, 3)
        dialog_report_recycleview?.adapter = mAdapter
        dialog_report_recycleview?.setHasFixedSize(true)
        mAdapter.setOnItemClickListener(this)
        mAdapter.setDefaultStatus(statusList)
        setContentView(conView!!)
    }

    /**
     * Each call appends one false per item without clearing, so calling it twice leaves twice as
     * many flags as items.
     */
    fun setData(list: List<OnLineReportData>) {
        if (list.size > 0) {
            for (i in 0..list.size - 1) {
                statusList.add(false)
            }
        }
        mAdapter.setNewData(list)
    }

    /**
     * Before the first show, dialog_report_comment_info is still null and the safe call drops the
     * text.
     */
    fun setReportCommentInfo(content: String) {
        dialog_report_comment_info?.setText(content)
    }

    /**
     * Both branches set white text and differ only in the background drawable; the button stays
     * clickable either way, so onClick checks the selection itself.
     */
    fun changeBtnStatus(flag: Boolean) {
        if (flag) {
            SkinManager.get().setTextViewColor(dialog_report_submit, R.color.white_ffffff)
            SkinManager.get().setViewBackground(
                dialog_report_submit,
                R.drawable.blue_btn_clickable_radius_21_bg
            )

        } else {
            SkinManager.get().setTextViewColor(dialog_report_submit, R.color.white_ffffff)
            SkinManager.get().setViewBackground(
                dialog_report_submit,
                R.drawable.blue_btn_unclicked_radius_21_bg
            )
        }
    }

    /**
     * An empty or null selection restores the inactive button look.
     */
    override fun onItemClick(selectedLable: List<OnLineReportData?>?) {
        if (!selectedLable.isNullOrEmpty()) {
            changeBtnStatus(true)
        } else {
            changeBtnStatus(false)
        }
    }

    override fun onClick(v: View?) {
        if (mAdapter.getSelectLable().size == 0){
            ToastUtils.showShort("请选择举报原因")
        }else{
            // Only the first selected reason is sent; the !! throws if that entry is null.
            onReportSubmitListener?.submit(mAdapter.getSelectLable().get(0)!!)

        }
    }

    fun setOnReportSubmitListener(onReportSubmitListener: ReportSubmitListener) {
        this.onReportSubmitListener = onReportSubmitListener
    }

    interface ReportSubmitListener {
        fun submit(reportItemBean: OnLineReportData)
    }


}
