/*
 * Adapts a title and two icon ints to the tab library's CustomTabEntity interface, returning each
 * field unchanged.
 */
package com.cyrolia.lib_model.bean.app

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String { return title }

    override fun getTabSelectedIcon(): Int { return selectedIcon }

    override fun getTabUnselectedIcon(): Int { return unSelectedIcon }
}
