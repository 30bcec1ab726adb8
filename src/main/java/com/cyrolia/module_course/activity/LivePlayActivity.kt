/*
 * Shows the live-room layout and labels it with the id of the room that DWLive currently holds.
 */
package com.cyrolia.module_course.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import android.widget.TextView

import com.bokecc.sdk.mobile.live.DWLive
import com.cyrolia.lib_model.base.activity.BaseActivity
import com.cyrolia.module_course.R

/**
 * 直播间: the room that DWLive logged into just before this screen was opened.
 */
@Route(path = "/course/LivePlayActivity")
class LivePlayActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_live_play
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no room info, the label shows only its prefix followed by an empty id.
        findViewById<TextView>(R.id.tv_room).text = "直播间 " + (DWLive.getInstance().roomInfo?.id ?: "")
    }
}
