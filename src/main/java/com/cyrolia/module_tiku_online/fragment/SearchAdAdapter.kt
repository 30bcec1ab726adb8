package com.cyrolia.module_tiku_online.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.module_tiku_online.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * Ad tags of the search screen: each tag shows the ad's title and, when it has one, its label
 * image. Taps are handled by the TagFlowLayout's listener in HomeSearchFragment.
 */
class SearchAdAdapter(list: List<ItemAdBean>, private val fragment: Fragment) : TagAdapter<ItemAdBean>(list) {

    override fun getView(parent: FlowLayout?, position: Int, t: ItemAdBean?): View {
        val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.tag_search_ad, parent, false)
        view.findViewById<TextView>(R.id.tv_tag).text = t?.title
        val label = view.findViewById<ImageView>(R.id.iv_label)
        if (t?.label_img_url.isNullOrEmpty()) {
            label.gone()
        } else {
            label.visible()
            Glide.with(fragment).load(t?.label_img_url).into(label)
        }
        return view
    }
}
