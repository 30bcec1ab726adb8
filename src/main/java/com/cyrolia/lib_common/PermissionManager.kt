/*
 * Runtime permission helper built on RxPermissions: each request method asks for a fixed
 * permission set and routes the result to one of three subscribe overloads. With request the set
 * collapses to a single Boolean that is true only when every permission is granted; with
 * requestEach a Permission arrives per permission and is judged alone. Overloads without a fail
 * callback show a toast and open app settings on denial, while those taking fail leave denial
 * handling to the caller.
 */
package com.cyrolia.lib_common

import android.Manifest
import android.app.Activity
import android.widget.Toast
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 *  描 述 : 权限工具类
 */

object PermissionManager {
    /**
     * 只有获取权限 然后执行某些操作的时候，走这个方法
     */
    fun subscribe(activity: Activity, permission: Permission, success: () -> Unit) {
        // Checked in order, with granted first; both denial branches end the same way, toast then
        // app settings, whether or not the system would still show the dialog again.
        when {
            permission.granted -> //用户已经同意该权限
                success()
            permission.shouldShowRequestPermissionRationale -> {
                Toast.makeText(activity, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show()
                SystemActivityManager.startAppSettings(activity)
                //用户拒绝了该权限，没有选中『不再询问』
            }
            else -> {
                Toast.makeText(activity, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show()
                SystemActivityManager.startAppSettings(activity)
                //用户拒绝了该权限，并且选中『不再询问』
            }
        }
    }

    /**
     * 已授权时执行成功回调，否则提示并跳转到应用设置
     */
    fun subscribe(activity: Activity, aBoolean: Boolean, success: () -> Unit) {
        // aBoolean comes from RxPermissions.request, so a single denied permission in the set is
        // enough to take the settings path.
        if (aBoolean) {
            success()
        } else {
            Toast.makeText(activity, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show()
            SystemActivityManager.startAppSettings(activity)
        }
    }

    /**
     * 有时候，需要在获取权限之后 执行某一操作，因此封装一次 多次在一次操作中，申请权限也不成功的情况
     */
    fun subscribe(aBoolean: Boolean, success: () -> Unit,fail: () -> Unit) {
        // No UI here: exactly one of success or fail runs for each emitted result.
        if (aBoolean) {
            success()
        } else {
            fail()
        }
    }

    /**
     * requestEach with a single permission yields one Permission, so success runs at most once per
     * call.
     */
    fun phone(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .requestEach(
                Manifest.permission.CALL_PHONE)
            .subscribe {subscribe(activity, it, success)
            }
    }

    /**
     * Same permission as the phoneState overload with fail, but a denial sends the user to
     * settings instead of calling back.
     */
    fun phoneState(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(Manifest.permission.READ_PHONE_STATE)
            .subscribe {subscribe(activity, it, success)
            }
    }

    /**
     * 有时候，需要在获取权限之后 执行某一操作
     */
    fun phoneState(activity: Activity, success: () -> Unit,fail: () -> Unit) {
        RxPermissions(activity)
            .request(Manifest.permission.READ_PHONE_STATE)
            .subscribe {
                subscribe(it, success,fail)
            }
    }

    /**
     * Emits a Permission for CAMERA and uses the granted/rationale overload; the camera overload
     * with fail uses request instead.
     */
    fun camera(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .requestEach(Manifest.permission.CAMERA)
            .subscribe {subscribe(activity, it, success)
            }
    }

    /**
     * Success requires both storage read and contacts read; denying either sends the user to
     * settings.
     */
    fun contacts(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS)
            .subscribe{subscribe(activity, it, success)
            }
    }

    /**
     * Phone state is bundled with both location permissions, so denying it alone also blocks
     * success.
     */
    fun location(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
            .subscribe {subscribe(activity, it, success)
            }
    }

    /**
     * Read and write storage must both be granted for success to run.
     */
    fun storage(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe{subscribe(activity, it, success)}
    }

    /**
     * 有时候，需要在获取权限之后 执行某一操作
     */
    fun storage(activity: Activity, success: () -> Unit,fail: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe{subscribe(it, success,fail)}
    }

    /**
     * Five permissions in one request; success runs only if the user grants all of them.
     */
    fun storageAndcalendar(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_PHONE_STATE)
            .subscribe{subscribe(activity, it, success)
            }
    }

    fun calendar(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR)
            .subscribe {subscribe(activity, it, success)
            }
    }

    /**
     * Unlike the audio overload with fail, this uses requestEach and the Permission-based
     * subscribe.
     */
    fun audio(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .requestEach(Manifest.permission.RECORD_AUDIO)
            .subscribe{subscribe(activity, it, success)
            }
    }

    /**
     * 有时候，需要在获取权限之后 执行某一操作
     */
    fun audio(activity: Activity, success: () -> Unit,fail: () -> Unit) {
        RxPermissions(activity)
            .request(Manifest.permission.RECORD_AUDIO)
            .subscribe {subscribe(it, success,fail)
            }
    }




    /**
     * 申请 相机，读写内存权限 但是不用通知intent执行
     */
    fun cameraAndStorage(activity: Activity, success: () -> Unit,fail: () -> Unit) {
        // Same permission set as the two-argument cameraAndStorage; here denial is reported
        // through fail rather than a toast and settings.
        RxPermissions(activity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe{subscribe(it, success,fail)}
    }

    /**
     * 有时候，需要在获取权限之后 执行某一操作
     */
    fun camera(activity: Activity, success: () -> Unit,fail: () -> Unit) {
        // Requests only CAMERA and hands the resulting Boolean to the fail-aware subscribe.
        RxPermissions(activity)
            .request(Manifest.permission.CAMERA)
            .subscribe {subscribe(it, success,fail) }
    }

    fun cameraAndStorage(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe{subscribe(activity, it, success)}
    }

    /**
     * The set has write storage but no read storage, unlike cameraAndStorage.
     */
    fun cameraAudioAndStorage(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe{subscribe(activity, it, success)}
    }

    /**
     * Success needs all five permissions, WAKE_LOCK included, to be granted in the single request.
     */
    fun cameraStorageAudio(activity: Activity, success: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK)
            .subscribe{subscribe(activity, it, success)}
    }

    /**
     * 申请 内存 手机状态权限
     */
    fun phoneStateStorage(activity: Activity, success: () -> Unit) {
        // Same set as the phoneStateStorage overload below, which reports denial through fail.
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
            .subscribe {subscribe(activity, it, success)}
    }

    /**
     * 有时候，需要在获取权限之后 执行某一操作
     */
    fun phoneStateStorage(activity: Activity, success: () -> Unit,fail: () -> Unit) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
            .subscribe {subscribe(it, success,fail) }
    }
}
