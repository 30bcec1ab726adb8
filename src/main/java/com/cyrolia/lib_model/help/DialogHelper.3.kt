package com.cyrolia.lib_model.help

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.TiKuPreparationAdapter
import com.cyrolia.lib_model.adapter.TiKuVodAdapter
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.SelectYearExplainPopWindow
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

object DialogHelper {

    //题库备考页 选择年份
    private fun onTiKuPreparationYearClick(
        context: Context, appType: String, mTiKuPreparationAdapter: TiKuPreparationAdapter,
        baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int
    ) {
        // Maps the grid position to the stored year code. Position 0 and any position past 9 give
        // "", which clears the stored year if it differs.
        val year = when (i) {
            1 -> "-100"
            2 -> "5"
            3 -> "10"
            4 -> "12"
            5 -> "15"
            6 -> "20"
            7 -> "25"
            8 -> "-3"
            9 -> "-5"
            else -> ""
        }
        // "-100" is never stored. It opens the custom range dialog, which stores a "min-max"
        // string when confirmed.
        if (year == "-100") {
            //自己选择
            showYearSelectDialog(context, appType) {
                //选择结果
                mTiKuPreparationAdapter.notifyChanged()
            }
        } else {
            //记录保存
            if (TiKuOnLineHelper.getHomeSelectYear(appType) != year) {
                TiKuOnLineHelper.setHomeSelectYear(year, appType)
                mTiKuPreparationAdapter.notifyChanged()
            }
        }
    }

    //题库备考页 选择类型
    private fun onTiKuVodTypeClick(
        appType: String, vodAdapter: TiKuVodAdapter,
        baseQuickAdapter: com.cyrolia.library.adapter.base.BaseQuickAdapter<*, *>, view: View, i: Int
    ) {
        // Assumes the adapter's data are Strings; any other item type throws ClassCastException.
        val content = baseQuickAdapter.data[i] as String
        val type = when (content) {
            "真题视频题" -> "0"
            "高频" -> "1"
            else -> ""
        }
        if (TiKuOnLineHelper.getHomeSelectVod(appType) != type) {
            TiKuOnLineHelper.setHomeSelectVod(type, appType)
            vodAdapter.notifyChanged(content)
        }
    }

    //题库备考页 选择回调
    private fun onTiKuSelectDialogDismiss(
        isNeedChange: Boolean, oldYear: String, appType: String, oldTitle: String
    ) {
        // When false, the snapshot taken before the dialog is written back, discarding picks made
        // while it was open. When true, the event is posted only if the year or the type actually
        // differs from the snapshot.
        if (isNeedChange) {
            //判断选中
            if (oldYear != TiKuOnLineHelper.getHomeSelectYear(appType) || oldTitle != TiKuOnLineHelper.getHomeSelectVod(
                    appType
                )
            ) {
                //更改
                EventBus.getDefault().post("HOME_SELECT_CHANGED")
            }
        } else {
            //还原之前的选择
            TiKuOnLineHelper.setHomeSelectYear(oldYear, appType)
            TiKuOnLineHelper.setHomeSelectVod(oldTitle, appType)
        }
    }

    /**
     * 选择年份对话框
     */
    fun showYearSelectDialog(context: Context, appType: String, sure: () -> Unit) {
        // CustomDialog needs an AppCompatActivity; any other context returns without showing
        // anything or calling sure.
        if (context !is AppCompatActivity) {
            return
        }
        //显示选择日期
        val yearMin = TiKuOnLineHelper.getMinYear(appType.detailAppType())
        val yearMax = TiKuOnLineHelper.getMaxYear(appType.detailAppType())
        // Without both bounds no dialog is shown and sure is never called.
        if (yearMin.isNullOrEmpty() || yearMax.isNullOrEmpty()) return
        var min = yearMin
        var max = yearMax
        // Swapped so the range is ascending even if the bounds arrive reversed. Both bounds must
        // be numeric, or toInt throws.
        if (min.toInt() > max.toInt()) {
            //数据转换
            val temp = min
            min = max
            max = temp
        }
        val yearList: MutableList<Int> = ArrayList()
        // Inclusive range, e.g. 2015..2020 gives 6 years.
        for (i in min.toInt()..max.toInt()) {
            yearList.add(i)
        }
        var selectMinYear = -1
        var selectMaxYear = -1
        var homeSelect = TiKuOnLineHelper.getHomeSelectYear(appType)
        // Only a "start-end" value is parsed, e.g. "2015-2020" gives 2015 and 2020, and "2018-"
        // gives 2018 for both. Codes such as "-3" or "10" leave both at -1, meaning nothing
        // selected.
        if (!homeSelect.isNullOrEmpty() && !homeSelect.startsWith("-") && homeSelect.contains("-")) {
            val list = homeSelect.split("-")
            if (list.isNotEmpty() && list[0].checkNotEmpty()) {
                selectMinYear = list[0].toInt()
                selectMaxYear = list[0].toInt()
            }
            if (list.size > 1 && list[1].checkNotEmpty()) {
                selectMaxYear = list[1].toInt()
            }
        }
        // The dialog is bottom-aligned, full width and wrap-content height (-1, -2).
        CustomDialog.show(context, R.layout.pop_year_select) { dialog, v ->
            val builderDialog = dialog.dialog.get()
            val popupWindow = SelectYearExplainPopWindow(builderDialog?.dialog)
            val rlClose = v.findViewById(R.id.rl_close) as RelativeLayout
            val rvYear = v.findViewById(R.id.rv_year) as RecyclerView
            val rbtnSure = v.findViewById(R.id.rbtn_sure) as RoundButton
            val tvReset = v.findViewById(R.id.tv_reset) as TextView
            if (selectMinYear == -1 && selectMaxYear == -1) {
                rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.gray_c7c7c7))
                rbtnSure.text = "请选择开始年份"
            } else {
                rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
                rbtnSure.text = "确定"
            }
            // Reset clears the stored year and still calls sure, so the caller refreshes.
            tvReset.clickWithTrigger {
                //重置
                selectMinYear = -1
                selectMaxYear = -1
                TiKuOnLineHelper.setHomeSelectYear("", appType)
                sure()
                dialog.doDismiss()
            }

            val yearRecyclerView = rvYear.grid(5)
            val yearAdapter =
                object : com.cyrolia.library.adapter.base.BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_year_select) {
                    override fun convert(holder: BaseViewHolder, item: Int) {
                        holder.setText(R.id.tv_year, "$item")
                        val layout = holder.itemView
                        val tvYear = holder.getView<TextView>(R.id.tv_year)
                        SkinManager.get().setViewBackground(layout, R.color.white_ffffff)
                        SkinManager.get().setTextViewColor(tvYear, R.color.gray_333333)
                        //选中最小角标
                        if (selectMinYear == item) {
                            SkinManager.get().setViewBackground(layout, R.drawable.shapa_blue_left_4)
                            SkinManager.get().setTextViewColor(tvYear, R.color.white_ffffff)
                        }
                        if (selectMaxYear == item) {
                            SkinManager.get()
                                .setViewBackground(layout, R.drawable.shapa_blue_right_4)
                            SkinManager.get().setTextViewColor(tvYear, R.color.white_ffffff)
                        }
                        // Only years strictly between the bounds get the light fill. While the end
                        // is -1 no year matches.
                        if (selectMinYear + 1 <= item && item < selectMaxYear) {
                            SkinManager.get().setViewBackground(layout, R.color.color_ebf2fe)
                        }
                        if (selectMaxYear == selectMinYear && selectMinYear == item) {
                            SkinManager.get()
                                .setViewBackground(layout, R.drawable.shape_radius_blue_ract_4_2)
                            SkinManager.get().setTextViewColor(tvYear, R.color.white_ffffff)
                        }
                    }
                }
            yearAdapter.setNewInstance(yearList)
            yearAdapter.setOnItemClickListener { adapter, view, position ->
                popupWindow.setPopupGravity(Gravity.TOP)
                popupWindow.setTouchable(false)
                popupWindow.setBackgroundColor(Color.parseColor("#00ffffff"))
                //点击
                val select = adapter.data[position] as Int
                // The first tap sets the start. A tap before the start moves the start. A tap on
                // or after the start sets the end, and an equal year gives a one-year range. Once
                // both are set, the next tap begins a new range.
                if (selectMinYear == -1 || selectMaxYear == -1) {
                    //开始选择
                    if (selectMinYear == -1) {
                        selectMinYear = select
                        selectMaxYear = -1
                    } else if (selectMinYear != -1 && select < selectMinYear) {
                        selectMinYear = select
                        selectMaxYear = -1
                    } else {
                        selectMaxYear = select
                    }
                } else {
                    //重新选择
                    selectMinYear = select
                    selectMaxYear = -1
                }
                // The hint popup follows the tapped cell while the end year is missing and is
                // dismissed once the range is complete.
                if (selectMinYear != -1 && selectMaxYear != -1) {
                    rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.blue_3982f7))
                    rbtnSure.text = "确定"
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                    }
                } else {
                    rbtnSure.setBtnSolidColor(ColorUtils.getColor(R.color.gray_c7c7c7))
                    rbtnSure.text = "请选择截止年份"
                    if (popupWindow.isShowing) {
                        popupWindow.update(view)
                    } else {
                        popupWindow.showPopupWindow(view)
                    }
                }
                // Full refresh, because one tap can change the highlight of many cells.
                adapter.notifyDataSetChanged()
            }
            yearRecyclerView.adapter(yearAdapter)
            rlClose.clickWithTrigger {
                dialog.doDismiss()
            }
            rbtnSure.clickWithTrigger {
                if (selectMinYear == -1) {
                    ToastUtils.showShort("请选择开始年份")
                    return@clickWithTrigger
                }
                if (selectMaxYear == -1) {
                    ToastUtils.showShort("请选择截至年份")
                    return@clickWithTrigger
                }
                // Stored as "start-end", e.g. "2016-2020", the format parsed when the dialog
                // opens.
                TiKuOnLineHelper.setHomeSelectYear("$selectMinYear-$selectMaxYear", appType)
                sure()
                dialog.doDismiss()
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
    }

    //编辑笔记
    fun showAddNewNoteDialog(
        context: Context, tabType: String,
        etContent: String? = "", commentContent: String? = "",
        appId: String = "", appType: String = "", questionId: String = "",
        noteType: String? = "", tabKeyId: String = "", noteId: String = "",
        commentId: String = "", commentImg: String = "", isNeedSendRefreshQuestionNote: Boolean = false,
        result: ((Int, String, String) -> Unit)? = null,
        albumSelected: (((String) -> Unit) -> Unit)? = null,
    ) {
        if (context !is AppCompatActivity) {
            return
        }
        // A shared holder for the edited image path, passed into the bind lambda so it can be
        // updated there; it starts empty.
        val keepEditImage = Ref.ObjectRef<String>()
        keepEditImage.element = ""
        CustomDialog.show(
            context,
            R.layout.dialog_add_note,
            DialogHelperBindViewLambda(
                etContent, commentContent, commentImg, keepEditImage, context,
                albumSelected, tabType, questionId, tabKeyId, noteType, appType,
                appId, noteId, result, isNeedSendRefreshQuestionNote
            )
        ).setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
    }
}
