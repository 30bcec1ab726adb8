package com.cyrolia.lib_model.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow

/**
 * The PopupWindow built by PopShopBuyListBuilder: shows the given content view at the given size.
 */
class CommonPopWindow(contentView: View?, width: Int, height: Int) :
    PopupWindow(contentView, width, height) {

    companion object {
        /**
         * Dims the activity that [context] is to [alpha] (0.7 when outside 0..1) until [popup] is dismissed; the
         * popup's dismiss listener is taken for that.
         */
        fun dimWhileShowing(popup: PopupWindow, context: Context, alpha: Float) {
            val activityWindow = (context as? Activity)?.window ?: return
            val lp = activityWindow.attributes
            lp.alpha = if (alpha in 0f..1f) alpha else 0.7f
            activityWindow.attributes = lp
            popup.setOnDismissListener {
                val restore = activityWindow.attributes
                restore.alpha = 1f
                activityWindow.attributes = restore
            }
        }
    }
}
