/*
 * Scans QR codes with the camera view zxingview and turns a recognised code into a jump request
 * through ScanQrCodePresenter. onCreate wires the back and flashlight buttons and asks for camera
 * permission. When permission is granted it starts the preview and detection, and when it is
 * refused it shows a permission dialog. A scan result is checked and reduced to a sign before it
 * reaches the presenter. An invalid code, an empty sign or a failed presenter call all show the
 * same dialog, which offers to exit or to scan again. The camera starts in onStart and stops in
 * onStop.
 */
package com.cyrolia.lib_model.activity

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.cyrolia.lib_common.PermissionManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.activity.BasePresenterActivity
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.app.QrCodeBean
import com.cyrolia.lib_model.contract.ScanQrCodeContract
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.presenter.ScanQrCodePresenter
import com.cyrolia.lib_model.util.QrCodeUtil
import kotlinx.android.synthetic.main.activity_scan_qr_code.*

@Route(path = "/lib_model/ScanQrCodeActivity")
class ScanQrCodeActivity : BasePresenterActivity<String, ScanQrCodeContract.View, ScanQrCodeContract.Presenter>(),
    ScanQrCodeContract.View, QRCodeView.Delegate {
    // Tracks the torch state here, because each tap chooses openFlashlight or closeFlashlight from
    // this flag.
    private var isFlashlightOn = false
    // The same instance is returned by getPresenter and used for getJumpUrl, so both refer to one
    // presenter.
    private var mPresenter: ScanQrCodePresenter = ScanQrCodePresenter()

    override fun initLayout(): Int {
        return R.layout.activity_scan_qr_code;
    }

    override fun getPresenter(): IPresenter<ScanQrCodeContract.View> {
        return mPresenter;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zxingview.setDelegate(this)
        rl_back.clickWithTrigger {
            finish()
        }
        xrl_flashlight.clickWithTrigger {
            if (isFlashlightOn) {
                isFlashlightOn = false
                zxingview.closeFlashlight();
            } else {
                isFlashlightOn = true
                zxingview.openFlashlight();
            }
        }
        PermissionManager.camera(mActivity, {
            zxingview.startCamera()
            zxingview.startSpotAndShowRect()
        }, {
            DialogHelper.showNeedPermissionDialog2(mActivity, resources.getString(R.string.permission_2))
        })
    }

    // Only a result that passes isValidQrCode and yields a non-empty sign reaches the presenter;
    // every other case shows the unusable-code dialog.
    override fun onScanQRCodeSuccess(result: String?) {
        if (QrCodeUtil.isValidQrCode(result)) {
            var qrCodeSign = QrCodeUtil.getQrCodeSign(result ?: "")
            if (qrCodeSign.isNullOrEmpty()) {
                showUnUseCode(resources.getString(R.string.un_use_qr_code))
            } else {
                mPresenter.getJumpUrl(qrCodeSign)
            }
        } else showUnUseCode(resources.getString(R.string.un_use_qr_code))
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun resultRqCode(codeBean: QrCodeBean?) {

    }

    override fun resultRqCodeFail() {
        showUnUseCode(resources.getString(R.string.un_use_qr_code))
    }

    override fun showUnUseCode(content: String) {
        // A true result from the dialog restarts detection with startSpot, and a false result
        // finishes the activity.
        DialogHelper.showDialog(mActivity, content, "退出", "重新扫码", false) {
            if (it) zxingview.startSpot()
            else finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // 打开后置摄像头开始预览，但是并未开始识别
        zxingview.startCamera()
        // 显示扫描框，并开始识别
        zxingview.startSpotAndShowRect()
    }

    // Stops the camera before the parent's onStop, so the preview ends whenever the activity
    // leaves the screen.
    override fun onStop() {
        zxingview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zxingview.onDestroy()
        super.onDestroy()
    }
}
