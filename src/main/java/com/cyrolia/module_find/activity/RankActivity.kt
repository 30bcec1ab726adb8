/*
 * Hosts RankFragment with the default layout hidden. Each call to initFragment builds a new
 * fragment.
 */
package com.cyrolia.module_find.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_find.fragment.RankFragment

@Route(path = "/find/RankActivity")
class RankActivity : BaseFragmentActivity() {

  override fun initFragment(): Fragment {
    return RankFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHideDefaultayout()
  }
}
