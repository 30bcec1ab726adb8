package com.cyrolia.lib_model.help

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.cyrolia.lib_common.SystemActivityManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.TiKuPreparationAdapter
import com.cyrolia.lib_model.adapter.TiKuVodAdapter
import com.cyrolia.lib_model.extensions.applyClickAlpha
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.urlWithNight
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.ExampleUtil
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import kotlin.jvm.internal.Ref

/**
 * Every method here shows a dialog only when the context is an AppCompatActivity. For any other
 * context nothing is shown and the listener is never called.
 */
object DialogHelper {
    /**
     * 清空试题确认弹窗
     *
     * @param context          上下文
     * @param name             提示信息
     */
    fun showClearAllQuestionConfirmDialog(
        context: Context, name: String = "",
        cancelEnable: Boolean = true, listener: (Boolean) -> Unit
    ) {
        // For a non-AppCompatActivity context this returns without calling listener, so callers
        // get no true/false result at all.
        if (context is AppCompatActivity) {
            CustomDialog.show(context, R.layout.dialog_clear_all_confirm_question) { dialog, view ->
                view.findViewById<TextView>(R.id.dialog_content).text = name
                view.findViewById<TextView>(R.id.dialog_delete_address_confrim).run {
                    setOnClickListener {
                        // listener runs before dismissal, so it is called while the dialog is
                        // still showing.
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<TextView>(R.id.dialog_delete_address_cancel).run {
                    setOnClickListener {
                        listener.invoke(false)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
            }.setCancelable(cancelEnable)
        }
    }


    /**
     * 提示需要打开相关权限的对话框,
     *
     * @param context
     * @param listener isCancel
     */
    fun showNeedPermissionDialog(
        context: Context, listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context, R.layout.dialog_need_permission) { dialog, view ->
                view.findViewById<RelativeLayout>(R.id.rl_close).run {
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<RoundButton>(R.id.btn_to_setting).run {
                    // Unlike the close button, this reports false without dismissing. The dialog
                    // is not cancelable, so it stays open until the close button is tapped.
                    setOnClickListener {
                        listener.invoke(false)
                    }
                    applyClickAlpha()
                }
            }.setCancelable(false)
        }
    }

    /**
     * 提示需要需要打开权限的对话框2
     *
     * @param context
     */
    fun showNeedPermissionDialog2(
        context: Context, content: String
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context, R.layout.dialog_need_permission) { dialog, view ->
                view.findViewById<TextView>(R.id.tv_content).text = content
                view.findViewById<RelativeLayout>(R.id.rl_close).run {
                    setOnClickListener {
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<RoundButton>(R.id.btn_to_setting).run {
                    setOnClickListener {
                        // The dialog is dismissed right after the settings screen is requested, so
                        // it is gone on return.
                        SystemActivityManager.startAppSettings(context)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
            }.setCancelable(false)
        }
    }

    /**
     * 提示需要打开相关权限的对话框,
     *
     * @param context
     * @param listener 是否确定
     */
    fun showNeedPermissionDialog3(
        context: Context, listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context, R.layout.dialog_need_permission) { dialog, view ->
                view.findViewById<RelativeLayout>(R.id.rl_close).run {
                    setOnClickListener {
                        listener.invoke(false)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<RoundButton>(R.id.btn_to_setting).run {
                    // The label is replaced here, and true means confirm. In
                    // showNeedPermissionDialog, true comes from the close button instead.
                    text = "确定"
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
            }.setCancelable(false)
        }
    }

    /**
     * 导出弹窗
     *
     * @param context          上下文
     * @param name             标题
     */
    fun showExportDialog(
        context: Context,
        name: String = "",
        guideUrl: String = "",
        listener: (Boolean) -> Unit
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(context, R.layout.dialog_export) { dialog, view ->
                view.findViewById<TextView>(R.id.dialog_delete_address_confrim).run {
                    setOnClickListener {
                        listener.invoke(true)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }
                view.findViewById<TextView>(R.id.dialog_delete_address_cancel).run {
                    setOnClickListener {
                        listener.invoke(false)
                        dialog.doDismiss()
                    }
                    applyClickAlpha()
                }

                val span = SpanUtils()
                span.append("导出文件将以ZIP格式发送到您指定的位置，例如发送给微信好友、QQ好友。您也可以发送至电脑后自行打印。文件大于10MB时，可能会被微信拒收。如被拒收，您可以选择发送至QQ。")
                    .setForegroundColor(
                        if (NightModeUtil.isNightMode()) {
                            context.resources.getColor(R.color.color_4d4d4d)
                        } else {
                            context.resources.getColor(R.color.black_666666)
                        }
                    )
                    .append("查看打印指南>>")
                    .setClickSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // guideUrl is read when the link is tapped, not when the dialog is
                            // built.
                            ARouter.getInstance()
                                .build("/module_model/WebViewActivity")
                                .withString("web_view_title", "导出指南")
                                .withString("web_view_url", guideUrl.urlWithNight())
                                .navigation()
                        }

                        // This overrides the span's default link colour and underline. The
                        // night-mode check runs each time the span is drawn.
                        override fun updateDrawState(ds: TextPaint) {
                            if (NightModeUtil.isNightMode()) {
                                ds.color = context.resources.getColor(R.color.blue_4975CA)
                            } else {
                                ds.color = context.resources.getColor(R.color.blue_3982f7)
                            }
                            ds.isUnderlineText = false
                        }
                    })

                view.findViewById<TextView>(R.id.dialog_title).text = name
                view.findViewById<TextView>(R.id.dialog_content).text = span.create()
                // Without LinkMovementMethod the TextView does not deliver taps to the
                // ClickableSpan, and the guide link would do nothing.
                view.findViewById<TextView>(R.id.dialog_content).movementMethod =
                    LinkMovementMethod.getInstance();
            }.setCancelable(true)
        }
    }

    //题库筛选弹窗
    fun showTiKuSelectDialog(context: Context, appType: String) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.pop_tiku_select_question
            ) { dialog, view ->

                val isNeedChange = Ref.BooleanRef()
                // Only the sure button sets this to true. Cancel, back or an outside tap leave it
                // false, which lets the dismiss handler tell confirm from cancel.
                isNeedChange.element = false

                // 获取当前内存里的年份选择，后面用于对比是否发生了变化
                val homeSelectYear = TiKuOnLineHelper.getHomeSelectYear(appType)
                // 获取当前内存里的类型选择，后面用于对比是否发生了变化
                val homeSelectVod = TiKuOnLineHelper.getHomeSelectVod(appType)

                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
                val year_title = view.findViewById<TextView>(R.id.tv_year_select_title)
                val vodRecycler = view.findViewById<RecyclerView>(R.id.recycler_vod)
                val type_title = view.findViewById<TextView>(R.id.tv_type_select_title)
                val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                val tvSure = view.findViewById<TextView>(R.id.tv_sure)
                tvCancel.clickWithTrigger {
                    dialog.doDismiss()
                }

                tvSure.clickWithTrigger {
                    // This must be set before doDismiss, because the dismiss listener reads it
                    // during dismissal.
                    isNeedChange.element = true
                    dialog.doDismiss()
                }

                val tabBean = TiKuOnLineHelper.getQuestionTab(appType)

                // 布局是否显示

                if ("1" == tabBean?.is_year()) {
                    val mAdapter = TiKuPreparationAdapter(appType)
                    recyclerView?.grid(3)?.let { grid ->
                        if (ExampleUtil.getTiKuPreparation() != null) {
                            mAdapter.setNewData(ExampleUtil.getTiKuPreparation())
                        }
                        mAdapter.setOnItemClickListener { adapter, view, position ->
                            tiKuPreparationItemClick(context, appType, mAdapter, adapter, view, position)
                        }
                        grid.adapter(mAdapter)
                    }
                    recyclerView.visible()
                    year_title.visible()
                } else {
                    // This runs after the snapshot above, so homeSelectYear still holds the
                    // earlier value while the stored year is now "".
                    TiKuOnLineHelper.setHomeSelectYear("", appType)
                    recyclerView.gone()
                    year_title.gone()
                }

                // 是否是真题 是否是高频题 判断真题高频标签是否需要显示
                val isReal = "1" == tabBean?.is_real_question()
                val isHigh = "1" == tabBean?.is_high()

                // When neither flag is "1", the type section is hidden and its adapter is never
                // created.
                if (isReal || isHigh) {
                    val vodAdapter = TiKuVodAdapter(appType)
                    vodRecycler?.grid(3)?.let { grid ->
                        val vodList: MutableList<String> = ArrayList()
                        // "全部" is always at position 0. The positions of the rest depend on the
                        // flags. With only isReal, position 1 is "真题视频题". With both flags, "高频" is
                        // 1 and "真题视频题" is 2.
                        vodList.add("全部")
                        if (isHigh) {
                            vodList.add("高频")
                        }
                        if (isReal) {
                            vodList.add("真题视频题")
                        }
                        vodAdapter.setNewInstance(vodList)
                        vodAdapter.setOnItemClickListener { adapter, view, position ->
                            tiKuVodItemClick(appType, vodAdapter, adapter, view, position)
                        }
                        grid.adapter(vodAdapter)
                    }

                    type_title.visible()
                    vodRecycler.visible()
                } else {
                    type_title.gone()
                    vodRecycler.gone()
                }


                // This fires on every way the dialog closes, including the sure button, so
                // isNeedChange is what tells the paths apart.
                dialog.setOnDismissListener {
                    tiKuSelectDismiss(isNeedChange, homeSelectYear, appType, homeSelectVod)
                }
            }.setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }
}
