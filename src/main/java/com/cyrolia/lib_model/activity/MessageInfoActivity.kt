package com.cyrolia.lib_model.activity

import androidx.fragment.app.Fragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity
import com.cyrolia.lib_model.fragment.MessageInfoFragment

class MessageInfoActivity : BaseFragmentActivity() {
    /**
     * Hosts a single MessageInfoFragment, with a new instance created on each call.
     */
    override fun initFragment(): Fragment {
        return MessageInfoFragment()
    }
}
