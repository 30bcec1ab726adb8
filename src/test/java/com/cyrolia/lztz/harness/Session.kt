package com.cyrolia.lztz.harness

import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lib_model.util.SpMMKVUtil
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lztz.presenter.SplashPresenter
import com.tencent.mmkv.MMKV
import lztz.server.ApiServer

/**
 * Signs a user in for a test through the app's own models against the API server stand-in, as
 * the SMS-code login does (captcha, SMS code read from the stand-in as the phone would receive
 * it, login, profile saved), and picks the given banks (app_type values of the seed).
 */
object Session {
    /**
     * A fresh install (no user, no banks) against a fresh stand-in, started as after a normal launch: the app's stores
     * are process-wide singletons that outlive one test's application.
     */
    fun freshInstall() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
        SpMMKVUtil.user.clearAll()
        TiKuOnLineHelper.deleteUserTiKu()
        TiKuOnLineHelper.deleteTouristsTiKu()
        launched()
    }

    /** What the splash's launch does before it leaves: its presenter fetches and stores the start data. */
    fun launched() {
        MMKV.defaultMMKV().removeValueForKey("app_start_data")
        SplashPresenter().refresh()
        waitFor { MMKV.defaultMMKV().decodeString("app_start_data") }
    }

    /** [openid]: the WeChat account the phone is bound to (none by default). */
    fun login(phone: String = "13800000001", vararg appTypes: String = arrayOf("101"), openid: String = ""): String {
        val le = AllModelSingleton.leModel
        le.getLoginImgCode().blockingFirst()
        le.getMessageCode(phone, ApiServer.lastCaptcha()).blockingFirst()
        val login = le.messageCodeRegister(phone, ApiServer.lastSmsCode(phone), openid, "", "").blockingFirst().data
        val user = le.getUserInfo(login.user_id, login.token).blockingFirst()
        user.token = login.token
        UserUtils.saveLoginInfoGlobal(user)
        if (appTypes.isNotEmpty()) {
            le.saveTiKuClassify("", "", appTypes.joinToString(","), "").blockingFirst()
            TiKuOnLineHelper.setUserTiKu(TransUtils.getTabInfoBeanList(le.getUserTiKuClassify().blockingFirst().list, 2))
        }
        return login.user_id
    }

    /** Picks banks as a guest (not signed in), as the interest picker does: kept on the device only. */
    fun tourist(vararg appTypes: String = arrayOf("101")) {
        val banks = AllModelSingleton.leModel.tiKuClassify.blockingFirst().list.flatMap { it.list }.filter { it.app_type in appTypes }
        TiKuOnLineHelper.saveSelectTiKuTab(banks) {}
    }
}
