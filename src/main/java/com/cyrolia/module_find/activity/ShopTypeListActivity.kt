/*
 * Shows the full category list under a fixed, hard-coded title and closes with a left-side slide
 * animation.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_find.R
import com.cyrolia.module_find.fragment.ShopTypeListFragment

@Route(path = "/find/ShopTypeListActivity")
class ShopTypeListActivity : BaseFragmentActivity() {
  override fun initFragment(): ShopTypeListFragment {
    return ShopTypeListFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setDefaultTitle("全部分类")
  }

  override fun finish() {
    super.finish()
    // This must follow super.finish() for the exit animation to replace the default one.
    overridePendingTransition(R.anim.activity_anim_in_left, R.anim.activity_anim_out_left)
  }
}
