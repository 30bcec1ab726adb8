/*
 * Extension that inflates a layout resource with this group as parent but without attaching the
 * view to it.
 */
package com.cyrolia.library.adapter.base.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.getItemView(layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
