package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.wx.WxTokenBean
import com.cyrolia.lib_model.bean.wx.WxUserInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
微信开放平台接口（授权登录）
 **/
interface PhoneService {

    /**
     * 用授权 code 换 access_token 和 openid
     */
    @GET("sns/oauth2/access_token")
    fun getWxAccessToken(
        @Query("appid") appid: String, @Query("secret") secret: String,
        @Query("code") code: String, @Query("grant_type") grantType: String
    ): Observable<WxTokenBean>

    /**
     * 获取微信用户信息
     */
    @GET("sns/userinfo")
    fun getWxUserInfo(@Query("access_token") accessToken: String, @Query("openid") openid: String): Observable<WxUserInfo>
}
