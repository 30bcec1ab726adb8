/*
 * Hosts NetVideoPlayFragment in a window marked secure against screenshots and recording, and
 * calls setHideDefaultayout after the base setup.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.module_my.fragment.NetVideoPlayFragment

@Route(path = "/course/NetVideoPlayActivity")
class NetVideoPlayActivity : BaseFragmentActivity() {

    var mFragment = NetVideoPlayFragment()

    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 禁止录屏
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
       // FLAG_SECURE is set before super.onCreate, so the window already carries it when the base
       // class builds its content.
       super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
