/*
 * View holder that binds its item view through DataBindingUtil at construction and exposes the
 * result as the nullable dataBinding.
 */
package com.cyrolia.library.adapter.base.viewholder

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view:View):BaseViewHolder(view){
    val dataBinding: BD? = DataBindingUtil.bind(view)
}
