/*
 * Hosts a single MessageInfoFragment, created by initFragment, inside the shared fragment-activity
 * base class.
 */
package com.cyrolia.lib_model.activity

import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.fragment.MessageInfoFragment

@Route(path = "/lib_model/MessageInfoActivity")
class MessageInfoActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return MessageInfoFragment()
    }
}
