/*
 * Shows the pending-payment fragment, built from the order_id, price, down_time, pay_type and
 * label extras, under a titled layout. Back presses are forwarded to that fragment.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_find.R
import com.cyrolia.module_find.fragment.WaitForPayFragment

@Route(path = "/find/WaitForPayActivity")
class WaitForPayActivity : BaseFragmentActivity() {
  /**
   * Set only inside initFragment and null until then.
   */
  var f: WaitForPayFragment? = null
  override fun initFragment(): Fragment {
    // Extras are passed exactly as read, so any missing extra arrives as null.
    f = WaitForPayFragment.getInstance(
      intent.getStringExtra("order_id"), intent.getStringExtra("price"),
      intent.getStringExtra("down_time"), intent.getStringExtra("pay_type"),
      intent.getStringExtra("label")
    )
    return f!!
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val title = getString(R.string.wait_for_pay)
    setDefaultTitle(title)
  }

  /**
   * 返回按钮
   */
  public override fun onBackPressed() {
    // While f is still null a back press is ignored, since super is not called.
    if (f != null)
      f!!.onBackPressed()
  }
}
