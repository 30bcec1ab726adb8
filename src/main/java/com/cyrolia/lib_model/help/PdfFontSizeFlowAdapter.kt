/*
 * Shows export font-size tags in a flow layout and writes the chosen size into a shared ref that
 * the caller reads later; selecting or unselecting a tag also recolours it through the skin
 * manager.
 */
package com.cyrolia.lib_model.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlin.jvm.internal.Ref

private class PdfFontSizeFlowAdapter(private val tagFontList: ArrayList<String>, private val context: Context, val fontSize: Ref.ObjectRef<String>) :
    TagAdapter<String>(tagFontList) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val tagLayout = LayoutInflater.from(context).inflate(R.layout.tag_export_font_size, parent, false)
        tagLayout.findViewById<TextView>(R.id.tv_tag).text = t
        return tagLayout
    }

    override fun onSelected(position: Int, view: View?) {
        view?.setBackgroundColor(SkinManager.get().getColor(R.color.color_AECDFF))
        // Maps tag position to a size: 0 gives 12, 1 gives 14, and every other position gives 16.
        when (position) {
            0 -> {
                fontSize.element = "12"
            }
            1 -> {
                fontSize.element = "14"
            }
            else -> {
                fontSize.element = "16"
            }
        }
    }

    override fun unSelected(position: Int, view: View?) {
        // Restores the unselected background; fontSize keeps its last value.
        view?.setBackgroundColor(SkinManager.get().getColor(R.color.color_f5f5f5))
    }
}
