/*
 * Declares one callback, onclickIntBack, that receives an integer index.
 */
package com.cyrolia.module_tiku.contract;

public interface onDialogShareClickListener {
    void onclickIntBack(int index);
}
