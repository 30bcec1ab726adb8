/*
 * Keeps the signed-in user's session in the SpMMKVUtil.user key-value store and derives login and
 * account-type answers from it. saveLoginInfoGlobal writes the profile keys and then announces the
 * change over EventBus. The getters read the same keys back, with "0" standing for no user id or
 * token. Logging out runs on the UI thread, clears the push alias and the analytics profile, then
 * calls reset, which wipes the stored keys, the per-user MMKV bucket and the cached question-bank
 * data.
 */
package com.cyrolia.lib_model.util

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ViewUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.linetiku.EditUserBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.help.TiKuOnLineHelper

import org.greenrobot.eventbus.EventBus

object UserUtils {
    /**
     * 检测是否登录，没有登录跳登录页
     */
    fun isLogin(): Boolean {
        // The user counts as logged out when the stored big_user_id, passed through
        // checkNullOrEmptyReturn0, comes back as "0"; only then does it open the login route and
        // return false.
        if (SpMMKVUtil.user.decodeString("big_user_id")
                .checkNullOrEmptyReturn0() == "0"
        ) {
            ARouter.getInstance()
                .build("/app/WxLoginActivity")
                .navigation()
            return false
        }
        return true
    }

    /**
     * 是否同意隐私政策
     */
    fun getUserAgreePrivacyPolicy(): Boolean {
        return SPUtils.getInstance().getBoolean("AGREE_PRIVACY_POLICY", false)
    }

    /**
     * 更改隐私政策
     */
    fun setUserAgreePrivacyPolicy(isAgree: Boolean) {
        SPUtils.getInstance().put("AGREE_PRIVACY_POLICY", isAgree)
    }

    /**
     * 检测只是是否登录(不跳转）
     */
    fun isOnlyLogin(): Boolean {
        // Same test as isLogin, but it never navigates, so it can be used where opening a screen
        // is unwanted.
        return SpMMKVUtil.user.decodeString("big_user_id").checkNullOrEmptyReturn0() != "0"
    }

    /**
     * 登录或更新信息时保存用户信息
     */
    fun saveLoginInfoGlobal(it: EditUserBean) {
        SpMMKVUtil.user.encode("user_local_phone", it.mobile_desc)
        SpMMKVUtil.user.encode("big_user_id", it.user_id)
        SpMMKVUtil.user.encode("token", it.token)
        SpMMKVUtil.user.encode("avatar", it.avatar)
        SpMMKVUtil.user.encode("nickname", it.nickname)
        SpMMKVUtil.user.encode("postgraduate_date", it.test_time)
        SpMMKVUtil.user.encode("work_unit", it.work_unit_hospital)
        SpMMKVUtil.user.encode("is_official", it.is_official)
        // The id must parse as a decimal integer here, because toInt throws otherwise.
        if (it.user_id.checkNotEmpty()) {
            CrashReport.setUserSceneTag(BaseApplication.context(), (it.user_id ?: "0").toInt())
        }
        // Stored per user in the default store rather than the user store, so clearLoginInfoGlobal
        // leaves it in place; for user_id "123" and is_remove_wrong "1" it writes
        // right_answer_remove-123 = true, and any other value writes false.
        SpMMKVUtil.getDefault().encode("right_answer_remove-${it.user_id}", it.is_remove_wrong == "1")

        // Posted after every write, so subscribers that react to the event read the new values.
        EventBus.getDefault().post("modify_user_info_success")
    }

    /**
     * 清除用户信息
     */
    fun clearLoginInfoGlobal() {
        // Removes the same eight keys that saveLoginInfoGlobal writes, after which getBigUserID
        // and getToken fall back to "0".
        SpMMKVUtil.user.remove("user_local_phone")
        SpMMKVUtil.user.remove("big_user_id")
        SpMMKVUtil.user.remove("token")
        SpMMKVUtil.user.remove("avatar")
        SpMMKVUtil.user.remove("nickname")
        SpMMKVUtil.user.remove("postgraduate_date")
        SpMMKVUtil.user.remove("work_unit")
        SpMMKVUtil.user.remove("is_official")
    }

    /**
     * 获取用户大ID
     */
    fun getBigUserID(): String {
        // Defaults to "0" when the key is absent, matching the logged-out value that isLogin
        // checks.
        return SpMMKVUtil.user.getString("big_user_id", "0") ?: "0"
    }

    /**
     * 获取用户Token
     */
    fun getToken(): String {
        return SpMMKVUtil.user.getString("token", "0") ?: "0"
    }

    /**
     * 获取用户工作单位
     */
    val userWorkUnit: String
        get() = SpMMKVUtil.user.getString("work_unit", "").orEmpty()

    /**
     * 获取用户工作手机号
     */
    val userPhone: String
        get() = SpMMKVUtil.user.getString("user_local_phone", "").orEmpty()

    /**
     * 获取考研时间
     */
    val userPostgraduateTime: String
        get() = SpMMKVUtil.user.decodeString("postgraduate_date")

    /**
     * 获取用户昵称
     */
    fun getUserName(): String {
        return SpMMKVUtil.user.decodeString("nickname")
    }

    /**
     * 获取用户头像
     */
    fun getUserIcon(): String {
        return SpMMKVUtil.user.decodeString("avatar")
    }

    /**
     * 获取合作方类型
     */
    fun getIsOfficialStr(): String {
        return SpMMKVUtil.user.decodeString("is_official", "0")
    }

    /**
     * 合作方类型
     */
    fun getIsOfficialByType(officialType: String?): Boolean {
        // Accepts types "1", "2" and "3", while getBigIsOfficial accepts only "1": a stored "2"
        // gives true here but false there.
        return officialType == "1" || officialType == "2" || officialType == "3"
    }

    fun getOfficialName(officialType: String?): String? {
        // All three partner types share one label; any other value, including null, gives null.
        return when (officialType) {
            "1" -> "官方账号"
            "2" -> "官方账号"
            "3" -> "官方账号"
            else -> null
        }
    }

    /**
     * 判断当前用户是否为合作方
     * @return true 合作/认证
     */
    fun getBigIsOfficial(): Boolean {
        return "1" == SpMMKVUtil.user.decodeString("is_official", "0")
    }

    /**
     * 注销以及异常退出
     */
    fun logOut() {
        // Runs on the UI thread; reset receives null, so it ends by posting ONLINE_REFRESH_TAB.
        ViewUtils.runOnUiThread {
            JPushUtils.clearAlias(BaseApplication.context())
            MobclickAgent.onProfileSignOff()
            reset(null)
        }
    }

    /**
     * 注销以及异常退出(退出后才进行后续操作)
     */
    fun logOut(success: () -> Unit) {
        ViewUtils.runOnUiThread {
            JPushUtils.clearAlias(BaseApplication.context())
            MobclickAgent.onProfileSignOff()
            // The callback runs once all data is cleared, and it replaces the ONLINE_REFRESH_TAB
            // post.
            reset(success)
        }
    }

    /**
     * 新建一个关联当前用户的Mmkv存储桶
     */
    fun getUserBucketMMKV(big_user_id: String): MMKV {
        // One bucket per id, so id "42" maps to MMKV id "user_42".
        return MMKV.mmkvWithID("user_$big_user_id")
    }

    /**
     * 重置用户信息，退出登录时调用
     */
    fun reset(success: (() -> Unit)?) {
        SharedPreferencesUtil.getInstance().putValue("big_user_id", "")
        CrashReport.setUserSceneTag(BaseApplication.context(), 0)
        SharedPreferencesUtil.getInstance().putValue("token", "0")
        SharedPreferencesUtil.getInstance().putValue("postgraduate_date", "")
        SharedPreferencesUtil.getInstance().putValue("nickname", "")
        SharedPreferencesUtil.getInstance().putValue("avatar", "")
        SharedPreferencesUtil.getInstance().putValue("work_unit", "")

        TiKuOnLineHelper.removeUserPerfectCachaInfo()
        // Must run before clearLoginInfoGlobal removes big_user_id from the user store; after
        // that, getBigUserID would return "0" and this line would clear the bucket user_0 instead.
        getUserBucketMMKV(getBigUserID()).clearAll()
        CrashReport.setUserId("0")
        clearLoginInfoGlobal()
        TiKuOnLineHelper.deleteUserTiKu()

        // The callback runs before the refresh check, and a non-null callback suppresses the
        // ONLINE_REFRESH_TAB event.
        success?.invoke()

        if (success == null) {
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
        }
    }
}
