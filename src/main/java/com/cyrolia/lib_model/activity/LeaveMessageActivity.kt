/*
 * Shows the leave-message layout as a full activity, setting up the status bar and choosing dark
 * or light status-bar mode from the app's night-mode setting. On destroy it dismisses
 * progressDialog if one exists and is still showing.
 */
package com.cyrolia.lib_model.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.app.ProgressDialog
import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.lib_model.util.NightModeUtil

@Route(path = "/lib_model/LeaveMessageActivity")
class LeaveMessageActivity : BaseActivity() {

    private var progressDialog: ProgressDialog? = null

    override fun initLayout(): Int {
        return R.layout.fragment_leave_message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        if (NightModeUtil.isNightMode()){
            StatusBarUtil.setDarkMode(this)
        }else{
            StatusBarUtil.setLightMode(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        closeDialog()
    }

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    private fun closeDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        }
    }
}
