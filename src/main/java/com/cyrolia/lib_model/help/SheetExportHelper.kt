/*
 * Shows an export confirmation dialog for a sheet and, once the user confirms, either downloads
 * the export file or routes to a shop detail page. Whether export is unlocked picks the branch. In
 * the download branch, storage permission is requested first. The file is then fetched into the
 * app's down_export directory behind a progress dialog and handed to another app for sending. The
 * helper registers itself with the activity's lifecycle when constructed and unregisters on
 * ON_DESTROY.
 */
package com.cyrolia.lib_model.help

import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.TextPaint
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.WaitDialog
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.WebConstants
import com.cyrolia.lib_model.bean.tiku.SheetExportBean
import com.cyrolia.lib_model.extensions.applyClickAlpha
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.sendFileByOtherApplication
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.AppTypeUtil
import com.cyrolia.lib_model.util.NightModeUtil
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.XHttpSDK
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack
import com.xuexiang.xhttp2.exception.ApiException

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.disposables.Disposable

import okhttp3.HttpUrl

/**
 * Holds the activity that hosts the dialogs and that is used for permission requests and file
 * sharing; its lifecycle controls when this helper detaches.
 */
class SheetExportHelper(val context: AppCompatActivity) : LifecycleObserver {

    private var disposable: Disposable? = null

    /**
     * Registering here is what makes the ON_DESTROY handler below run without callers wiring it
     * up.
     */
    init {
        context.lifecycle.addObserver(this)
    }

    fun showExport(bean: SheetExportBean, appId: String, appType: String) {
        CustomDialog.show(context, R.layout.dialog_export) { dialog, v ->
            v.findViewById<TextView>(R.id.dialog_delete_address_confrim).apply {
                setOnClickListener {
                    dialog.doDismiss()
                    // The literal is compared first, so a null or any other value of
                    // export_is_unlock goes to the shop page instead of downloading.
                    if ("1" == bean.export_is_unlock) {
                        if (bean.export_file_url.checkNotEmpty()) {
                            PermissionManager.storage(this@SheetExportHelper.context, {
                                // A slash in the name would act as a path separator under the save
                                // directory, so slashes become underscores; for example "a/b" is
                                // saved as "a_b".
                                val currentZipName = bean.export_file_name?.replace("/", "_")
                                downLoadFile(bean.export_file_url, currentZipName)
                            }, {
                                DialogHelper.showNeedPermissionDialog2(
                                    context,
                                    context.resources.getString(R.string.permission_4)
                                )
                            })
                        } else {
                            ToastUtils.showShort("下载地址为空")
                        }
                    } else {
                        // A missing service id is passed on as an empty string rather than null.
                        ARouterUtils.goToShopDetailActivity(bean.export_service_id ?: "", "1")
                    }
                }
            }.applyClickAlpha()

            v.findViewById<TextView>(R.id.dialog_delete_address_cancel).apply {
                setOnClickListener {
                    dialog.doDismiss()
                }
            }.applyClickAlpha()
            // Builds the dialog body from three colour-styled sentences, the middle one bold,
            // followed by a clickable link that opens the guide URL in a web view.
            val sb = SpanUtils()
                .append("导出文件将以PDF格式发送至您指定的位置，例如发送给微信好友、QQ好友。您也可以发送至电脑后自行打印。")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_666666))
                .append("导出文件大于10MB时，可能会被微信拒收。")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_333333)).setBold()
                .append("如被拒收，您可以选择发送至QQ。")
                .setForegroundColor(SkinManager.get().getColor(R.color.gray_666666))
                .append("查看打印指南>>").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouter.getInstance()
                            .build("/module_model/WebViewActivity")
                            .withString("web_view_title", "打印指南")
                            .withString("web_view_url", bean.export_guide_url)
                            .navigation()
                    }

                    // The link colour follows night mode, and the default underline of a clickable
                    // span is turned off.
                    override fun updateDrawState(ds: TextPaint) {
                        if (NightModeUtil.isNightMode()) {
                            ds.color = context.resources.getColor(R.color.blue_4975CA)
                        } else {
                            ds.color = context.resources.getColor(R.color.blue_2A64F5)
                        }
                        ds.isUnderlineText = false// 去掉下划线
                    }
                })
            // The extension check is case-sensitive for the two spellings only; for example
            // "x.pdf" counts as a PDF, while "x.Pdf" or a null URL does not.
            val isSinglePDF = bean.export_file_url?.endsWith(".pdf") == true
                    || bean.export_file_url?.endsWith(".PDF") == true

            // The title appends ".pdf" for a single PDF and ".zip" otherwise, so a name "Sheet1"
            // with a zip URL shows "Sheet1.zip".
            v.findViewById<TextView>(R.id.dialog_title).text =
                "即将导出：${bean.export_file_name}" + if (!isSinglePDF) ".zip" else ".pdf"
            v.findViewById<TextView>(R.id.dialog_content).text = sb.create()
            // Without a link movement method the clickable span would be drawn but never receive
            // taps.
            v.findViewById<TextView>(R.id.dialog_content).movementMethod =
                LinkMovementMethod.getInstance()
        }.setCancelable(true)

    }

    /**
     * Nothing happens at all when the URL fails the URL regex, so no dialog or toast appears in
     * that case.
     */
    private fun downLoadFile(downUrl: String?, currentZipName: String?) {
        var path = AppTypeUtil.getAppRootDir() + "/down_export/"
        FileUtils.createOrExistsDir(AppTypeUtil.getAppRootDir() + "/down_export")
        if (RegexUtils.isURL(downUrl)) {
            val httpUrl = HttpUrl.get(downUrl)
            val baseUrl = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port()
            XHttpSDK.setBaseUrl("$baseUrl")
            LogUtils.d("helperlog", this, "ExportHelper.downLoadFile", "下载链接", downUrl)
            val dialog = WaitDialog.show(context, "正在生成")
            XHttp.downLoad(httpUrl.pathSegments().joinToString("/") {
                it
            } + (httpUrl.encodedQuery()?.let { "?$it" } ?: ""))
                .params(WebConstants.getHttpParams(hashMapOf()))
                .savePath(path)
                .saveName(currentZipName)
                .execute(object : DownloadProgressCallBack<Any>() {
                    override fun update(downloadSize: Long, totalSize: Long, done: Boolean) {
                        // The percentage uses Long integer arithmetic; for example 512 of 2048
                        // bytes gives 25.
                        dialog.setMessage("正在下载 " + 100 * downloadSize / totalSize + "%")
                        LogUtils.d(
                            "helperlog-export",
                            this,
                            "ExportHelper.update",
                            "downLoadSize:$downloadSize",
                            "totalSize:$totalSize",
                            "down:$done"
                        )
                    }

                    override fun onStart() {
                        dialog.setMessage("正在下载 " + 0 + "%")
                        LogUtils.d("helperlog-export", this, "ExportHelper.onStart")
                    }

                    // The callback supplies the saved file's path, which is passed on to another
                    // application; the toast builds its path from the directory and name instead.
                    override fun onComplete(obj: String?) {
                        dialog.doDismiss()
                        LogUtils.d("helperlog-export", this, "ExportHelper.onComplete", "path", obj)
                        ToastUtils.showShort("文件保存在：${path}$currentZipName")
                        obj?.run {
                            sendFileByOtherApplication(context, obj)
                        }
                    }

                    // An error only closes the progress dialog; the user gets no message.
                    override fun onError(e: ApiException?) {
                        dialog.doDismiss()
                        e?.printStackTrace()
                    }
                })
        }
    }

    /**
     * Detaches from the lifecycle when the activity is destroyed, so the observer does not outlive
     * it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d("helperlog", "unlock", "组件生命周期ON_DESTROY")
        disposable?.dispose()
        context.lifecycle.removeObserver(this)
    }
}
