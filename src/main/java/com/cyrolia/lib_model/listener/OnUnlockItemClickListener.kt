/*
 * Callbacks a list uses to report a row tap or an unlock request by position.
 */
package com.cyrolia.lib_model.listener

import com.cyrolia.lib_model.bean.app.UnlockBean

interface OnUnlockItemClickListener {
    fun onItemClick(position: Int, item: Any?)
    fun onUnlock(position: Int, item: UnlockBean?)

}
