/*
 * Callback reporting the index and text of the selected side bar entry.
 */
package com.cyrolia.lib_model.listener;

public interface ISideBarSelectCallBack {
    /**
     * 当选中某项
     */
    void onSelectStr(int position, String selectStr);

}
