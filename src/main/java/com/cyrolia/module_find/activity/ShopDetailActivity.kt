/*
 * Hosts the shop detail fragment with the default layout hidden and the status bar in light mode.
 * Every back press goes to that fragment without calling super.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaeger.library.StatusBarUtil
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_find.fragment.ShopDetailFragment

@Route(path = "/find/ShopDetailActivity")
class ShopDetailActivity: BaseFragmentActivity() {
  /**
   * Created along with the activity so that onBackPressed reaches the instance being shown.
   */
  val f = ShopDetailFragment()
  override fun initFragment(): Fragment {
    return f
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    StatusBarUtil.setLightMode(this)
    setHideDefaultayout()
  }
  /**
   * 返回监听
   */
  override fun onBackPressed() {
    f.onBackPressed()
  }
}
