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
import java.math.BigDecimal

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

    /**
     * Orders one of each of [goods] for the signed-in user, awaiting payment, sent as the confirm screen sends them
     * (the goods' price, Alipay); mailed goods (type "2") go to a new address, with its freight.
     */
    fun order(vararg goods: String) {
        val shop = AllModelSingleton.getLeShopModel()
        for (id in goods) {
            val g = shop.getGoodsDetail(id, "1").blockingFirst()!!
            var addr = "0"
            var parcels = "[]"
            var fee = BigDecimal.ZERO
            if (g.type == "2") {
                addr = shop.addOrEditUserAddress("张三", "13800000012", "广东省", "440000", "广州市", "440100", "天河区", "440106", "体育西路1号", "", "1", "").blockingFirst()!!.addr_id
                parcels = """[{"addr_id":"$addr","quantity":"1"}]"""
                fee = BigDecimal(shop.getDeliveryPrice(id, parcels, id + "p").blockingFirst()!!.fee)
            }
            shop.addOrder(id, id + "p", "1", (BigDecimal(g.goods_discount_price.removePrefix("¥")) + fee).toPlainString(), "0", addr, parcels, "0", "2", "0").blockingFirst()
        }
    }

    /** Picks banks as a guest (not signed in), as the interest picker does: kept on the device only. */
    fun tourist(vararg appTypes: String = arrayOf("101")) {
        val banks = AllModelSingleton.leModel.tiKuClassify.blockingFirst().list.flatMap { it.list }.filter { it.app_type in appTypes }
        TiKuOnLineHelper.saveSelectTiKuTab(banks) {}
    }
}
