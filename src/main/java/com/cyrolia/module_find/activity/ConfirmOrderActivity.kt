/*
 * Shows the order confirmation fragment under a titled default layout and hands every back press
 * to that fragment.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_find.R
import com.cyrolia.module_find.fragment.ConfirmOrderFragment

@Route(path = "/find/ConfirmOrderActivity")
class ConfirmOrderActivity : BaseFragmentActivity() {
  /**
   * Kept in a field so that back presses reach the same instance initFragment returned.
   */
  val f = ConfirmOrderFragment()
  override fun initFragment(): Fragment {
    return f
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val title = getString(R.string.confirm_order)
    setDefaultTitle(title)
  }

  /**
   * 返回按钮
   */
  public override fun onBackPressed() {
    // super is not called, so leaving the screen is up to the fragment.
    f.onBackPressed()
  }
}
