package com.cyrolia.lib_model.widget

import android.view.View
import android.widget.PopupWindow

/**
 * The PopupWindow built by PopShopBuyListBuilder: shows the given content view at the given size.
 */
class CommonPopWindow(contentView: View?, width: Int, height: Int) :
    PopupWindow(contentView, width, height)
