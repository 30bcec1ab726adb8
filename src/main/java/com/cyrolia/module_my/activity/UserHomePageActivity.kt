/*
 * Routes /my/UserHomePageActivity to a UserHomePageFragment from the lib_comment package, created
 * fresh in initFragment. It calls setHideDefaultayout after super.onCreate instead of setting a
 * title.
 */
package com.cyrolia.module_my.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyrolia.lib_comment.fragment.UserHomePageFragment
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity

@Route(path = "/my/UserHomePageActivity")
class UserHomePageActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return UserHomePageFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

}
