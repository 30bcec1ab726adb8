/*
 * Opens the shared course appraise fragment for one goods item, with the default layout hidden.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.util.FragmentUtils

@Route(path = "/find/GoodsAppraiseActivity")
class GoodsAppraiseActivity : BaseFragmentActivity() {

  override fun initFragment(): Fragment {
    // Missing extras fall back to empty strings, and comment_num falls back to "0", so the
    // fragment never gets null arguments.
    return FragmentUtils.getCourseAppraiseFragment(
      intent.getStringExtra("goods_id") ?: "",
      intent.getStringExtra("comment_tag") ?: "",
      false,
      intent.getStringExtra("comment_num") ?: "0"
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHideDefaultayout()
  }

}
