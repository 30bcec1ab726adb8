/*
 * A popup built on a Dialog that shows the select-year explanation and slides in from the top and
 * back out to the top. On each layout pass, the arrow image is shifted horizontally so it sits
 * centred over the anchor view.
 */
package com.cyrolia.lib_model.widget

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import com.cyrolia.lib_model.R

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig

class SelectYearExplainPopWindow @JvmOverloads constructor(var dialog: Dialog):
    BasePopupWindow(dialog){

    var ivArrow: ImageView?=null

    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.pop_select_year_explain)
        ivArrow = view.findViewById(R.id.iv_arrow)
        return view
    }

    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        // The arrow's left edge is placed at the anchor's centre, relative to the popup, minus
        // half the arrow's width. For example, an anchor at left 300 with width 100, a popup at
        // left 200 and an arrow 20 wide give 300-200+50-10=140.
        ivArrow?.translationX = (anchorRect.left - popupRect.left + anchorRect.width() / 2 - (ivArrow?.width ?: 0) / 2).toFloat()
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().from(Direction.TOP)).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().to(Direction.TOP)).toDismiss()
    }
}
