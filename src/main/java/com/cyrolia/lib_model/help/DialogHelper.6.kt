package com.cyrolia.lib_model.help

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.extensions.applyClickAlpha
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.ShareUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

object DialogHelper {

    /**
     * 微信客服更新提示
     */
    fun showUpdateWxDialog(context: Context, listener: (isCancel: Boolean) -> Unit) {
        // Every helper here shows nothing unless the context is an AppCompatActivity; any other
        // context returns silently and no listener is ever called.
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_update_wx,
                    { dialog: CustomDialog, view: View ->
                        val contentView: TextView = view.findViewById(R.id.tv_content)
                        // Only the middle span is tinted, and its colour comes from SkinManager so
                        // it follows the current skin.
                        contentView.text = SpanUtils.with(contentView)
                                .append("在线客服需在微信中打开，请确保您已安装")
                                .append("最新版微信")
                                .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
                                .append("。如仍无法连接，您可以尝试其它客服方式。")
                                .create()
                        val yesButton: RoundButton = view.findViewById(R.id.btn_yes)
                        // The dialog is not cancelable, so this button is the only way to close
                        // it, and the listener always receives false.
                        yesButton.setOnClickListener {
                            dialog.doDismiss()
                            listener(false)
                        }
                        yesButton.applyClickAlpha()
                    }).apply {
                setCancelable(false)
            }
        }
    }

    /**
     * 显示老师微信客服弹窗
     */
    fun showWxTeacherDialog(context: Context, imageUrl: String?) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_wx_teacher_service,
                    { dialog: CustomDialog, view: View ->
                        val closeView: TextView = view.findViewById(R.id.tv_close)
                        val sendWxLayout: LinearLayout = view.findViewById(R.id.ll_send_wx)
                        val desImage: ImageView = view.findViewById(R.id.iv_des)
                        // In night mode the picture is drawn at half opacity so it is dimmer
                        // against the dark theme.
                        if (NightModeUtil.isNightMode()) {
                            desImage.alpha = 0.5F
                        } else {
                            desImage.alpha = 1f
                        }
                        Glide.with(desImage).load(imageUrl).into(desImage)
                        closeView.clickWithTrigger {
                            dialog.doDismiss()
                        }
                        // The dialog closes right after the share call is made; there is no wait
                        // for the share result.
                        sendWxLayout.clickWithTrigger {
                            ShareUtils.sharePicWeiXin(context,
                                    imageUrl,
                                    object : ShareUtils.ShareListener {

                                    })
                            dialog.doDismiss()
                        }
                    }).apply {
                // Back or outside taps do not close this dialog; only the close text or the share
                // row does.
                setCancelable(false)
            }
        }
    }

    fun showNeedActivateDialog(context: Context,
                               activateListener: () -> Unit,
                               buyListener: () -> Unit,
                               dismissListener: () -> Unit) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_need_activate,
                    { dialog: CustomDialog, view: View ->
                        val contentView: TextView = view.findViewById(R.id.tv_content)
                        contentView.text = SpanUtils.with(contentView)
                                .append("激活码通常会在")
                                .append("乐在题中正版")
                                .setForegroundColor(SkinManager.get().getColor(R.color.red_ed6b67))
                                .append("图书扉页（翻开后第一页）的防伪涂层处。一书一码，只能激活一次。激活后自动和当前账号绑定，无需重复激活。")
                                .create()
                        val buttonView: RoundButton = view.findViewById(R.id.btn_to_activate)
                        // Neither action button dismisses the dialog itself; the caller's
                        // listeners decide whether it stays open.
                        buttonView.clickWithTrigger {
                            activateListener()
                        }
                        buttonView.applyClickAlpha()
                        view.findViewById<View>(R.id.tv_to_buy).clickWithTrigger {
                            buyListener()
                        }
                        // This runs on every dismissal, including back or outside taps allowed by
                        // setCancelable(true), not only after a button press.
                        dialog.setOnDismissListener {
                            dismissListener()
                        }
                    }).apply {
                setCancelable(true)
            }
        }
    }

    /**
     * 显示题目过多提示
     */
    fun showQuestionTooManyDialog(context: Context) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_question_too_many,
                    { dialog: CustomDialog, view: View ->
                        view.findViewById<View>(R.id.btn_know).clickWithTrigger {
                            dialog.doDismiss()
                        }
                    }).apply {
                setCancelable(true)
            }
        }
    }

    /**
     * 显示pdf导出选择弹窗
     */
    fun showPdfTypeDialog(context: Context, report: (String, String) -> Unit) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_pdf_type_select,
                    { dialog: CustomDialog, view: View ->
                        var pdfType = "1"
                        var fontSize = "14"
                        val rivLeft: RoundedImageView = view.findViewById(R.id.riv_left)
                        val rivRight: RoundedImageView = view.findViewById(R.id.riv_right)
                        val leftSelectView: TextView = view.findViewById(R.id.tv_left_select)
                        val rightSelectView: TextView = view.findViewById(R.id.tv_right_select)
                        // Each tap gives the chosen picture a 2dp border, converted to pixels, and
                        // clears the other border, so only one side looks selected.
                        rivLeft.clickWithTrigger {
                            rivLeft.borderWidth = SizeUtils.dp2px(2f).toFloat()
                            rivLeft.background =
                                    SkinManager.get().getDrawable(R.drawable.icon_pdf_type_1)
                            rivRight.borderWidth = 0f
                            leftSelectView.visible()
                            rightSelectView.gone()
                            pdfType = "1"
                        }
                        rivRight.clickWithTrigger {
                            rivLeft.borderWidth = 0f
                            rivRight.borderWidth = SizeUtils.dp2px(2f).toFloat()
                            rivRight.background =
                                    SkinManager.get().getDrawable(R.drawable.icon_pdf_type_2)
                            leftSelectView.gone()
                            rightSelectView.visible()
                            pdfType = "2"
                        }
                        val fontSizes = arrayListOf("小（小四）", "中（四号）", "大（小三）")
                        val flowLayout =
                                view.findViewById<TagFlowLayout>(R.id.flowLayout)
                        // A maximum of one and a minimum of one make the font tags a single choice
                        // that can never be left empty.
                        flowLayout.setMaxSelectCount(1)
                        val adapter = object : TagAdapter<String>(fontSizes) {
                            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                val tagView = TextView(context)
                                tagView.text = t
                                return tagView
                            }
                        }
                        flowLayout.adapter = adapter
                        flowLayout.setMinSelectOne(true)
                        // Index 1 preselects the middle entry, "中（四号）", and is applied only after
                        // the adapter is attached.
                        val set = HashSet<Int>()
                        set.add(1)
                        adapter.setSelectedList(set)

                        view.findViewById<View>(R.id.rb_export).clickWithTrigger {
                            // The dialog is dismissed before the callback runs, so the callback no
                            // longer sees it on screen.
                            dialog.doDismiss()
                            report(pdfType, fontSize)
                        }
                    }).apply {
                // The sheet sits at the bottom of the screen.
                setAlign(BaseDialog.ALIGN.BOTTOM)
                // A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT, so the sheet
                // spans the full width and fits its content.
                setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            }
        }
    }

    /**
     * 显示错题描述弹窗
     */
    fun showBookWrongDesDialog(context: Context, des: String) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_book_wrong_des,
                    { dialog: CustomDialog, view: View ->
                        view.findViewById<TextView>(R.id.tv_content).text = des
                        // The card colour is set in code from SkinManager so it follows the active
                        // skin.
                        view.findViewById<CardView>(R.id.cardView)
                                .setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                        view.findViewById<View>(R.id.btn_know).clickWithTrigger {
                            dialog.doDismiss()
                        }
                    }).apply {
                setCancelable(true)
            }
        }
    }

    /**
     * isGag defaults to false and day defaults to an empty string. All view binding is delegated
     * to bindGagAndDelDialog along with the dialog.
     */
    fun showGagAndDelDialog(context: Context,
                            isComment: Boolean,
                            isGag: Boolean = false,
                            day: String = "",
                            delClick: () -> Unit,
                            gagDelClick: (gagDay: String, day: String) -> Unit) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context,
                    R.layout.dialog_gag_and_del,
                    { dialog: CustomDialog, view: View ->
                        bindGagAndDelDialog(isComment, isGag, day, delClick, gagDelClick, dialog, view)
                    }).apply {
                setCancelable(true)
            }
        }
    }

}
