/*
 * Relays setting-popup changes to the fragment: font rate and night mode are posted to view-model
 * LiveData (skipped without a view model), and wrong-answer clearing goes to the presenter.
 */
package com.cyrolia.module_tiku_online.fragment.detail

import com.cyrolia.module_tiku_online.widget.detail.SystemSettingPopupWindow2

class TitleBarSettingCallback(private val fragment:TiKuDetailFragment) : SystemSettingPopupWindow2.SystemSettingCallback {
    override fun onGlobalFontChanged(rate: Float) {
        fragment.viewModel?.change?.postValue(rate)
    }

    override fun onDayNightChanged(isDay: Boolean) {
        // Inverted because the LiveData holds night, not day.
        fragment.viewModel?.night?.postValue(!isDay)
    }

    override fun onClearWrong(clear: Boolean) {
        fragment.mPresenter.changeRemoveWrongState(clear)
    }
}
