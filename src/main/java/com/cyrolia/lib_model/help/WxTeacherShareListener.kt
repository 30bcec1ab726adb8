/*
 * Answers each share outcome, success, failure or cancel, with a short toast; the Throwable passed
 * to onError is not shown.
 */
package com.cyrolia.lib_model.help

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.util.ShareUtils

/**
 * 微信老师弹窗的分享回调
 */
class WxTeacherShareListener : ShareUtils.ShareListener {
    override fun onReuslt(type: ShareUtils.SHARE_TYPE) {
        ToastUtils.showShort("分享成功")
    }

    override fun onError(type: ShareUtils.SHARE_TYPE, throwable: Throwable) {
        ToastUtils.showShort("分享失败")
    }

    override fun onCancel(type: ShareUtils.SHARE_TYPE) {
        ToastUtils.showShort("分享取消")
    }
}
