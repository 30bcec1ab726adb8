/*
 * Exchanges a WeChat authorization code for an access token through the phone service, then
 * fetches user info with a token and openid the caller passes in.
 */
package com.cyrolia.lib_model.model

import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.wx.WxTokenBean
import com.cyrolia.lib_model.bean.wx.WxUserInfo
import com.cyrolia.lib_model.service.PhoneService
import com.cyrolia.lib_model.util.Util

import io.reactivex.Observable

class PhoneModel(private val mService: PhoneService) {
    fun getWxAccessToken(code: String): Observable<WxTokenBean> {
        // The app key and secret are read from the application context on each call and sent with
        // the code and the fixed authorization_code grant type.
        return this.mService.getWxAccessToken(
          Util.getAppKey(BaseApplication.context(),Util.APPKEYTYPE.WX_KEY),
          Util.getAppKey(BaseApplication.context(),Util.APPKEYTYPE.WX_SECRET),
          code, "authorization_code"
        )
    }

    fun getWxUserInfo(access_token:String,openid :String ):Observable<WxUserInfo> = mService.getWxUserInfo(access_token,openid)
}
