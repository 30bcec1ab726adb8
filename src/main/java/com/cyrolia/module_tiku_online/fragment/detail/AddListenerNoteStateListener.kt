/*
 * Passes each note state change and its error value straight to the fragment's setNoteState.
 */
package com.cyrolia.module_tiku_online.fragment.detail

class AddListenerNoteStateListener(private val fragment:TiKuDetailFragment): (Int, Boolean) -> Unit {
    override fun invoke(errorVal: Int, state: Boolean) {
        fragment.setNoteState(errorVal, state)
    }
}
