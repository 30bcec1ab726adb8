/*
 * Ignores whether the exam is time-limited and only asks the fragment to refresh its countdown.
 */
package com.cyrolia.module_tiku_online.fragment.detail

class ExamModeCountDownListener(private val fragment:TiKuDetailFragment):(Boolean) -> Unit {
    override fun invoke(isLimit: Boolean) {
        fragment.notifyCountDown()
    }
}
