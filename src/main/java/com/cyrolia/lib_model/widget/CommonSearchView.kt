/*
 * A SearchView that, when built with attributes, restyles its inner text field to 13sp text with
 * gray hint and black input colors, chosen through a night mode check.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.util.NightModeUtil

class CommonSearchView : SearchView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The SearchAutoComplete with this id is inflated by the SearchView super constructor, so
        // the lookup only works after super has run.
        val autoComplete = findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // Without a unit argument the size is read as scaled pixels.
        autoComplete.setTextSize(13f)
        if (NightModeUtil.isNightMode()) {
            autoComplete.setHintTextColor(getResources().getColor(R.color.gray_999999))
            autoComplete.setTextColor(getResources().getColor(R.color.black_000000))
        } else {
            autoComplete.setHintTextColor(getResources().getColor(R.color.gray_999999))
            autoComplete.setTextColor(getResources().getColor(R.color.black_000000))
        }
    }
}
