/*
 * Drives the export flow for a question-bank page of one of three kinds, chosen by pageType. At
 * construction the instance registers as a lifecycle observer of the hosting activity. On
 * ON_DESTROY it disposes any pending subscription and unregisters. Both showExport entry points
 * read the cached ExportInfoBean. The keyed one checks the tab, the daily quota and the refusal
 * flag, asks for storage permission, builds a zip name and opens the export dialog. The
 * no-argument one opens a bottom sheet whose button makes its own checks before reaching the same
 * dialog, and the chosen share type always ends in a requestUnlock overload.
 */
package com.cyrolia.module_tiku_online.helper

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.bean.online.ExportDownInfo
import com.cyrolia.lib_model.bean.online.ExportInfo
import com.cyrolia.lib_model.bean.online.ExportInfoBean
import com.cyrolia.lib_model.extensions.applyClickScale
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.dp2px
import com.cyrolia.lib_model.extensions.emptyWithNull
import com.cyrolia.lib_model.extensions.urlWithNight
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.adapter.BottomExportAdapter

import io.reactivex.disposables.Disposable

import java.util.Date

/**
 * context is cast to BaseFragmentActivity by requestExport and both requestUnlock overloads, so it
 * must be one. A pageType outside the PAGE_TYPE constants falls into the else branches: an empty
 * zip prefix, a generic title and the "wrong" tab key.
 */
class ExportHelper(val context: AppCompatActivity, private val pageType: Int) : LifecycleObserver {

    /**
     * These values are accepted as pageType; each one selects the zip prefix, the email dialog
     * title and the tab key.
     */
    companion object {
        const val PAGE_TYPE_WRONG = 0 // 错题
        const val PAGE_TYPE_NOTE = 1 // 笔记
        const val PAGE_TYPE_COLLECT = 2 // 收藏
    }

    var isShowExportBtn: Boolean = false
    /**
     * Holds the quota, refusal flag, guide URL and per-exam export flags. While it is null, both
     * showExport overloads return without any message.
     */
    private var data: ExportInfoBean? = null
    /**
     * Disposed in onDestroy so work still pending when the activity is destroyed is cancelled.
     */
    private var disposable: Disposable? = null
    internal var unlockHelper: UnlockHelper? = null
    /**
     * Overwritten by both export paths, so it holds the name built most recently, whichever path
     * built it.
     */
    internal var currentZipName: String = ""

    init {
        // Registering here makes onDestroy follow the activity's destruction without any call from
        // the caller.
        context.lifecycle.addObserver(this)
    }

    fun init(listener: (Boolean) -> Unit) {
    }

    fun init1(listener: (Boolean, List<ExportInfo>) -> Unit) {
    }

    fun showExport(key: String?, currentTabName: String?, toExport: ((String) -> Unit)? = null) {
        // surplus_num arrives as a string. A missing bean or a non-numeric value both become 0,
        // which the quota branch below treats as no exports left.
        val surplus_num = try {
            data?.surplus_num?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

        data?.let { d ->

            when {
                checkEmpty(key) -> {
                    ToastUtils.showShort("获取当前tab失败")
                }

                surplus_num <= 0 -> {
                    ToastUtils.showShort("您今日导出次数已达上限，请明日再来吧")
                }

                "1" == d.refused_export -> { // 不允许导出
                    ToastUtils.showShort(d.wrong_rate_title)
                }

                else -> {
                    // The first lambda builds the file name and opens the export dialog; the
                    // second shows the permission-needed dialog with the shared permission text.
                    PermissionManager.storage(context, {
                        val prefixName = when (pageType) {
                            PAGE_TYPE_WRONG -> "我的错题"
                            PAGE_TYPE_NOTE -> "我的笔记"
                            PAGE_TYPE_COLLECT -> "我的收藏"
                            else -> ""
                        }

                        // For a tab short title "Math", tab name "Unit1" and PAGE_TYPE_WRONG, this
                        // gives "Math-Unit1-我的错题" followed by the eight-digit yyyyMMdd date of
                        // today and ".zip". A null tab title leaves the name starting with "-".
                        currentZipName =
                            "${TiKuOnLineHelper.currentTiKuTabInfo?.short_title.orEmpty()}-$currentTabName-${prefixName}${
                                TimeUtils.date2String(
                                    Date(),
                                    "yyyyMMdd"
                                )
                            }.zip"

                        // The share-type callback passes on the key and tab name, with nulls
                        // turned into empty strings, plus the name just built and toExport.
                        DialogHelper.showExportDialog(
                            context,
                            "即将导出:$currentZipName",
                            d.export_guide_url
                        ) { shareType: String ->
                            requestUnlock(
                                shareType,
                                key.orEmpty(),
                                currentTabName.orEmpty(),
                                currentZipName,
                                toExport
                            )
                        }
                    }, {
                        DialogHelper.showNeedPermissionDialog2(
                            context, context.resources.getString(com.cyrolia.lib_model.R.string.permission_4)
                        )
                    })
                }
            }
        }
    }

    /**
     * Unlike the keyed overload, this one checks only the refusal flag. The list and quota checks
     * happen later, when the bottom sheet's export button is tapped.
     */
    fun showExport() {
        data?.let { d ->

            when {
                "1" == d.refused_export -> { // 不允许导出
                    ToastUtils.showShort(d.wrong_rate_title)
                }

                else -> {
                    showExportBottomSheet(d)
                }
            }
        }
    }

    /**
     * Any pageType that is not one of the three constants falls back to "wrong", the same key as
     * PAGE_TYPE_WRONG.
     */
    internal fun getTabKey(): String {
        return when (pageType) {
            PAGE_TYPE_WRONG -> "wrong"
            PAGE_TYPE_NOTE -> "note"
            PAGE_TYPE_COLLECT -> "coll"
            else -> "wrong"
        }
    }

    private fun showExportBottomSheet(data: ExportInfoBean) {
        DialogHelper.showBottomDialog(
            context,
            R.layout.dialog_bottom_export
        ) { dialog, v ->
            val rv: RecyclerView = v.findViewById(R.id.rv_list)

            // Only entries whose is_export is "1" are listed. The rest appear by name in the
            // footer as unsupported.
            val mAdapter = BottomExportAdapter().apply {
                setList(data.export_info.filter {
                    "1" == it.is_export
                })
            }
            rv.linear().adapter(mAdapter)

            // These defaults stay if parsing fails. With surplus_num "3" and export_num "abc",
            // surplus becomes 3 and export stays 10. If surplus_num itself is not numeric, both
            // stay at their defaults, so the button refuses to export.
            var surplus_num = 0
            var export_num = 10
            try {
                surplus_num = data.surplus_num.toInt()
                export_num = data.export_num.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val ivClose: ImageView = v.findViewById(R.id.iv_close)
            ivClose.applyClickScale()
            ivClose.clickWithTrigger {
                dialog.doDismiss()
            }

            val btnExport: RoundButton = v.findViewById(R.id.btn_export)
            btnExport.clickWithTrigger {
                // The list holds only exportable entries, so an empty list means no exam can be
                // exported.
                if (mAdapter.data.isEmpty()) {
                    ToastUtils.showShort("请选择需要导出的试卷")
                    return@clickWithTrigger
                }

                if (surplus_num <= 0) {
                    ToastUtils.showShort("您今日导出次数已达上限，请明日再来吧")
                    return@clickWithTrigger
                }

                val prefixName = when (pageType) {
                    PAGE_TYPE_WRONG -> "我的错题"
                    PAGE_TYPE_NOTE -> "我的笔记"
                    PAGE_TYPE_COLLECT -> "我的收藏"
                    else -> ""
                }
                // This name has no tab segment. For short title "Math" on the notes page it reads
                // "Math-我的笔记" plus the date and ".zip".
                currentZipName =
                    "${TiKuOnLineHelper.currentTiKuTabInfo?.short_title.orEmpty()}-${prefixName}${
                        TimeUtils.date2String(
                            Date(),
                            "yyyyMMdd"
                        )
                    }.zip"

                dialog.doDismiss()
                DialogHelper.showExportDialog(
                    context,
                    "即将导出:$currentZipName",
                    data.export_guide_url
                ) { shareType: String ->
                    requestUnlock(shareType)
                }
            }

            val btnHistory: TextView = v.findViewById(R.id.tv_history)
            btnHistory.clickWithTrigger {
                // Starting with a request code sends the history screen's result back to the
                // hosting activity.
                ARouter.getInstance().build(ARouterHelper.TikuOnlie.EXPORT_RECODE).navigation(
                    context, TikuConstantsHelper.TikuOnline.REQUEST_EXPORT_HISTORY
                )
            }

            // The footer under the list is built in code. It holds the quota line, the unsupported
            // names and an optional guide link.
            val mTextView = TextView(context)
            SkinManager.get().setTextViewColor(mTextView, R.color.color_999999)
            mTextView.setTextSize(12f)
            mTextView.setPadding(15.dp2px(), 15.dp2px(), 15.dp2px(), 0)
            val spanUtils = SpanUtils.with(mTextView)
            val builder = StringBuilder()
            // export_num here is either the parsed value or the default of 10.
            builder.append("每日限制导出 $export_num 次，今日剩余导出次数：$surplus_num 次；")
            // 不支持导出的题库名称，逗号分隔
            val unsupported = data.export_info.filter {
                "1" != it.is_export
            }.map {
                it.value
            }.emptyWithNull()?.joinToString(",", postfix = "")
            // The heading is added only when checkNotEmpty accepts the joined names, so the names
            // never appear without it.
            if (checkNotEmpty(unsupported)) {
                builder.append("当前题库不支持导出：")
            }
            builder.append(unsupported ?: "")
            spanUtils.append(builder)

            // The guide link is added only when a URL is present. It opens the web view with the
            // URL adjusted by urlWithNight.
            if (checkNotEmpty(data.export_guide_url)) {
                spanUtils.append("  查看更多使用指南>>").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().build("/module_model/WebViewActivity")
                            .withString(
                                "web_view_title",
                                "导出指南"
                            ).withString("web_view_url", data.export_guide_url.urlWithNight()).navigation()
                    }

                    // The link color follows night mode, and the underline is removed so the link
                    // matches the surrounding text.
                    override fun updateDrawState(ds: TextPaint) {
                        if (NightModeUtil.isNightMode()) {
                            ds.color = mTextView.context.resources.getColor(R.color.blue_4975CA)
                        } else {
                            ds.color = mTextView.context.resources.getColor(R.color.blue_3982f7)
                        }
                        ds.isUnderlineText = false
                    }
                })
            }

            mTextView.text = spanUtils.create()

            // The footer is added after the list is set, so it sits below the exportable entries.
            mAdapter.addFooterView(mTextView)
        }
    }

    private fun showInputDialog(defaultEmail: String, listener: (String) -> Unit) {
        CustomDialog.show(context, R.layout.dialog_export_email_input) { dialog, v ->
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            // The title follows pageType, with a generic title for unknown values.
            tvTitle.text = when (pageType) {
                PAGE_TYPE_WRONG -> "错题导出"
                PAGE_TYPE_NOTE -> "笔记导出"
                PAGE_TYPE_COLLECT -> "收藏导出"
                else -> "导出"
            }

            val etEmail = v.findViewById<EditText>(R.id.et_email)
            etEmail.setText(defaultEmail)
            val btnSend = v.findViewById<RoundButton>(R.id.btn_send)
            btnSend.clickWithTrigger {
                val email = etEmail.text.toString()

                // The keyboard is hidden on every tap, even when the address is rejected.
                KeyboardUtils.hideSoftInput(it)
                // The dialog closes and the listener runs only for a non-empty address that
                // RegexUtils accepts. Otherwise the dialog stays open with a toast.
                if (checkNotEmpty(email) && RegexUtils.isEmail(email)) {
                    dialog.doDismiss()
                    listener.invoke(email)
                } else {
                    ToastUtils.showShort("请输入正确的邮箱地址")
                }
            }
            val btnClose = v.findViewById<ImageView>(R.id.iv_close)
            btnClose.applyClickScale()
            btnClose.clickWithTrigger {
                dialog.doDismiss()
            }
        }.setAlign(BaseDialog.ALIGN.DEFAULT).setFullScreen(false)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    internal fun requestExport(export_type: String) {
        (context as BaseFragmentActivity).showWaitDialog("加载中")
    }

    private fun showShareDialog(bean: ExportDownInfo) {
        // The dialog is not cancelable, so it closes only through its WeChat, QQ or close views.
        CustomDialog.show(context, R.layout.dialog_export_share_html) { dialog, v ->
            val llShareWx = v.findViewById<LinearLayout>(R.id.ll_share_wx)
            llShareWx.applyClickScale()
            llShareWx.clickWithTrigger {
                dialog.doDismiss()
            }

            val llShareQq = v.findViewById<LinearLayout>(R.id.ll_share_qq)
            llShareQq.applyClickScale()
            llShareQq.clickWithTrigger {
                dialog.doDismiss()
            }

            val ivClose = v.findViewById<ImageView>(R.id.iv_close)
            ivClose.applyClickScale()
            ivClose.clickWithTrigger {
                dialog.doDismiss()
            }

        }.setAlign(BaseDialog.ALIGN.DEFAULT)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setCancelable(false)
    }

    private fun showSuccessDialog() {
        CustomDialog.show(context, R.layout.dialog_export_success_know) { dialog, view ->
            view.findViewById<RoundButton>(R.id.btn_know).clickWithTrigger {
                dialog.doDismiss()
            }
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            ivClose.applyClickScale()
            ivClose.clickWithTrigger {
                dialog.doDismiss()
            }
        }.setAlign(BaseDialog.ALIGN.DEFAULT)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * This overload is used by the bottom-sheet path, which has no tab key or tab name.
     */
    internal fun requestUnlock(share_type: String) {
        (context as BaseFragmentActivity).showWaitDialog("加载中")
    }

    /**
     * This overload is used by the keyed showExport and receives the tab key, tab name, zip name
     * and optional toExport callback.
     */
    internal fun requestUnlock(
        share_type: String,
        key: String,
        currentTabName: String,
        zipName: String,
        toExport: ((String) -> Unit)? = null
    ) {
        (context as BaseFragmentActivity).showWaitDialog("加载中")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d("export_log", "unlock", "组件生命周期ON_DESTROY")
        // The safe call skips disposal when no subscription was ever stored.
        disposable?.dispose()

        // Removing the observer lets the activity's lifecycle drop its reference to this helper.
        context.lifecycle.removeObserver(this)
    }
}
