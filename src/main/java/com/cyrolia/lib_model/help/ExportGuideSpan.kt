/*
 * Makes a span of text open the export guide. A click routes to the web view activity with the
 * fixed title "打印指南" and the bean's export_guide_url. When drawn, the span colours itself for
 * night or day mode using the helper's context.
 */
package com.cyrolia.lib_model.help

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.tiku.SheetExportBean
import com.cyrolia.lib_model.util.NightModeUtil

class ExportGuideSpan(private val bean: SheetExportBean, private val helper: SheetExportHelper) : ClickableSpan() {
    override fun onClick(widget: View) {
        ARouter.getInstance()
                .build("/module_model/WebViewActivity")
                .withString("web_view_title", "打印指南")
                .withString("web_view_url", bean.export_guide_url)
                .navigation()
    }

    /**
     * The colour is looked up on each draw call, so it follows whichever night mode is in effect
     * when the text is redrawn.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        if (NightModeUtil.isNightMode()) {
            textPaint.color = helper.context.resources.getColor(R.color.blue_4975CA)
        } else {
            textPaint.color = helper.context.resources.getColor(R.color.blue_3982f7)
        }
        //去掉默认蓝色下划线
        textPaint.isUnderlineText = false
    }

}
