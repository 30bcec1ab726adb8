/*
 * Wraps the app-level service calls as RxJava Observables: settings, feedback, messages,
 * unlocking, account cancellation and start data. Most methods forward their arguments to the
 * service unchanged. They then flatMap the raw response through WebManager.flatResult, so
 * subscribers receive the typed payload named in each return type. The exception is cancelAccount,
 * which encrypts the phone argument first and returns the response without unwrapping it.
 */
package com.cyrolia.lib_model.model

import com.blankj.utilcode.util.EncryptUtils
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.app.AppStartDataBean
import com.cyrolia.lib_model.bean.app.UpdateAppBean
import com.cyrolia.lib_model.bean.find.ItemDoubleBuyBean
import com.cyrolia.lib_model.bean.linetiku.HomeMessageItemBean
import com.cyrolia.lib_model.bean.linetiku.MessageInfoBean
import com.cyrolia.lib_model.bean.linetiku.UnReadMessageBean
import com.cyrolia.lib_model.bean.personal.CustomInfoBean
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.service.LeAppService

import io.reactivex.Observable

import kotlin.text.Charsets

/**
 * Holds no state besides the service, so the methods do not depend on one another or on call
 * order.
 */
class LeAppModel(private val mService: LeAppService) {

    /**
     * flatMap lets flatResult return its own Observable for each response, so the chain emits
     * CustomInfoBean items instead of the raw response object.
     */
    fun getBeforeOrAfterCustomInfo(): Observable<CustomInfoBean> {
        return mService.getBeforeOrAfterCustomInfo()
                .flatMap({ WebManager.flatResult(it) })

    }

    fun getHotIssueList(): Observable<List<CustomIssueTypeBean>> {
        return mService.getHotIssueList()
                .flatMap({ WebManager.flatResult(it) })

    }

    /**
     * url may be null and is passed on as is; with Any as the result type, the payload's type is
     * not checked here.
     */
    fun addFeedBack(content:String,url:String?): Observable<Any> {
        return mService.addFeedBack(content,url)
                .flatMap({ WebManager.flatResult(it) })

    }

    fun getUpdateVersion(): Observable<UpdateAppBean> {
        return mService.getUpdateVersion()
                .flatMap({ WebManager.flatResult(it) })

    }

    /**
     * page and pagesize are forwarded without validation, so zero or negative values reach the
     * service unchanged; the system list below behaves the same way.
     */
    fun getPersonalMessageList(page:Int,pagesize:Int): Observable<List<HomeMessageItemBean>> {
        return mService.getPersonalMessageList(page, pagesize)
                .flatMap({ WebManager.flatResult(it) })

    }

    fun getSystemMessageList(page:Int,pagesize:Int): Observable<List<HomeMessageItemBean>> {
        return mService.getSystemMessageList(page, pagesize)
                .flatMap({ WebManager.flatResult(it) })

    }

    fun getUnReadMessage(): Observable<UnReadMessageBean> {
        return mService.getUnReadMessage()
                .flatMap({ WebManager.flatResult(it) })
    }

    fun getMessageInfo(message_id:String): Observable<MessageInfoBean> {
        return mService.getMessageInfo(message_id)
                .flatMap({ WebManager.flatResult(it) })
    }

    fun editUserInfo(work_unit_hospital:String,test_time:String): Observable<Any> {
        return mService.editUserInfo(work_unit_hospital, test_time)
                .flatMap({ WebManager.flatResult(it) })
    }

    fun saveRegistrationId(app_types:String,registration_id:String): Observable<Any> {
        return mService.saveRegistrationId(app_types,registration_id)
                .flatMap({ WebManager.flatResult(it) })
    }

    //获取解锁数据
    fun getUnlockList(
            app_id:String?,app_type:String?,tab_key_id:String?,unlock_type:String?,  chapter_id:String?
    ): Observable<List<ItemDoubleBuyBean>> {
        return mService.getUnlockList(app_id,app_type,unlock_type,tab_key_id,chapter_id)
                .flatMap({ WebManager.flatResult(it) })
    }

    //解锁内容
    fun clearLock(
           id :String,type :String,share_type:String,app_id:String?,app_type:String?
    ): Observable<Any> {
        // Arguments reach the service in the order declared here, and app_id and app_type may be
        // null.
        return mService.clearLock(id,type,share_type,app_id,app_type)
                .flatMap({ WebManager.flatResult(it) })
    }

    /**
     * Unlike the other methods, this result skips flatResult, so the subscriber gets the whole
     * BaseObjectDto and must inspect it itself.
     */
    fun cancelAccount(mob:String,registration_id:String): Observable<BaseObjectDto<Any>> {
        // mob is encrypted with AES in CBC mode with PKCS5 padding and Base64-encoded using the
        // given key and IV bytes. The Base64 bytes are then read as UTF-8 to form the string that
        // is sent.
        return mService.cancelAccount(EncryptUtils.encryptAES2Base64(mob.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(), "AES/CBC/PKCS5Padding", "YOUR_AES_KEY_16B".toByteArray()).toString(Charsets.UTF_8),registration_id)
    }
    /**
     * Unwraps the response the same way as the other calls, emitting an AppStartDataBean.
     */
    fun getStartData(): Observable<AppStartDataBean> {
        return mService.getStartData()
                .flatMap({ WebManager.flatResult(it) })
    }

}
