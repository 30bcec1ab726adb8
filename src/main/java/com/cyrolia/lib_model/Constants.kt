package com.cyrolia.lib_model

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.BaseApplication
import com.cyrolia.lib_model.bean.app.AppStartDataBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.Util

@Suppress("ConstPropertyName")
object Constants {

    const val CCID = "YOUR_CC_USER_ID"

    /**
     * Computed once, on the first access of a non-const member. The `!!` throws if the application
     * instance has not been set by then.
     */
    val APP_NAME_PUSH = Util.getAppKey(BaseApplication.instance!!.application, Util.APPKEYTYPE.JPUSH_PREFIX)

    const val TOKEN = "token"
    const val USER_TAB = 2
    const val CUSTOM_TAB = 1

    const val BIG_USER_ID = "big_user_id"
    const val IS_NIGHT_MODE = "is_night_mode"
    var COMMENT_INPUT_CONTENT: String = ""

    /**
     * shared preferences key
     */
    const val CURRENT_APP_VERSION_FOR_GUIDE = "CURRENT_APP_VERSION_FOR_GUIDE"
    const val GUIDE_ANSWER_CARD_PRO_TIME = "guide_answer_card_pro_time"

    const val Error_tip = "连接失败，请稍后重试"

    val MEDIA_DIR_NAME = Util.getAppKey(BaseApplication.instance!!.application, Util.APPKEYTYPE.MEDIA_DIR)

    const val DES_PHONE_KEY = "YOUR_DES_PHONE_KEY"

    const val JPUSH_JSON_STR = "jpush_json_str"

    const val MAX_SELECT_TIKU_NUM = 10
    const val NET_CONNECT_FAIL = "当前无网络，请检查网络设置"

    const val LOCAL_USER_PHONE = "user_local_phone"

    /**
     * These values are used as literal lookup text. Changing one means anything saved or passed
     * under the old text is no longer found through the new constant.
     */
    const val ADDRESS_INFO = "address_info"
    const val AGREE_PRIVACY_POLICY = "AGREE_PRIVACY_POLICY"
    const val APP_ID = "app_id"
    const val APP_TYPE = "app_type"
    const val AUTHORITY_DATA = "authority_data"
    const val AVATAR = "avatar"
    const val DEFAULT_USER_AGREEMENT_TITLE = "用户协议"
    const val DEFAULT_USER_PRIVACY_TITLE = "隐私政策"
    const val FIND_EXAM_TITLE = "find_exam_title"
    const val FORM_TYPE = "form_type"
    const val GOODS_ID = "goods_id"
    const val IS_ALLOW_PUSH = "is_allow_push"
    const val IS_EDIT_ADDRESS = "is_edit_address"
    const val IS_FORM_SHEET_EXAM = "is_from_sheet_exam"
    const val IS_OFFICIAL = "is_official"
    const val IS_SHOP = "is_shop"
    const val NICKNAME = "nickname"
    const val ORDER_APP_ID = "order_app_id"
    const val ORDER_ITEM_GOODS_IMG = "order_item_goods_img"
    const val ORDER_ITEM_ORDER_ID = "order_item_order_id"
    const val ORDER_ITEM_ORDER_TIME = "order_item_order_time"
    const val PERMISSION_SHOW = "permission_show"
    const val PERSONAL_HAS_UNREAD = "personal_has_unread"
    const val POSTGRADUATE_DATE = "postgraduate_date"
    const val RIGHT_ANSWER_REMOVE = "right_answer_remove"
    const val SELECT_ADDRESS_INFO = "select_Address_info"
    const val SHOP_BUY_NUM = "shop_buy_num"
    const val SHOP_MAX_BUT_COUNT = "shop_max_buy_count"
    const val SHOP_SELECT_GOODS_INFO = "shop_select_goods_info"
    const val SHOP_SELECT_GOODS_STR = "shop_select_goods_str"
    const val SHOP_SELECT_ONE_LIST = "shop_select_one_list"
    const val START_COUNT = "start_count"
    const val SYSTEM_HAS_UNREAD = "system_has_unread"
    const val SYSTEM_MESSAGE_COUNT = "system_message_count"
    const val TEST_SEE_NUM = 5
    const val VIDEO_IMG_URL = "video_img_url"
    const val VIDEO_PLAY_HISTORY = "videoPlayHistory"
    const val WEB_VIEW_TITLE = "web_view_title"
    const val WEB_VIEW_URL = "web_view_url"
    const val WORK_UNIT = "work_unit"

    object FormType {
        const val HOME = 1004
    }

    /**
     * The six request codes are all distinct, so each result can be matched to the request that
     * produced it.
     */
    object RequestCode {
        const val TAKE_PHOTOS =1202
        const val TAKE_AVATAR_PHOTOS = 1201
        const val MECHANISM_RESULT = 1103
        const val MECHANISM_RESULT_FINISH = 1104
        const val SHOP_TYPE_RESULT = 1101
        const val SHOP_TYPE_RQ = 1100
    }


    /**
     * 分享的预设 App Logo 和链接地址
     */
    var shareImageUrl: String = ""
        get() = "${WebConstants.BASE_LE_URL}/img/lable/log.png"
    /**
     * Each share field's getter returns a fixed value and never reads its backing field. Assigning
     * to these vars has no visible effect.
     */
    var shareUrl: String = ""
        get() = "http://www.share.example/"
    var shareTitle: String = ""
        get() = "乐在题中APP"
    var shareContent: String = ""
        get() = "刷题神器，涵盖建筑、消防、会计、财经、教资、公考等百余种考试，书课题同步，助您轻松过考！"

    /**
     * Each read parses the cached start-up JSON again and takes syxy_url, passing it through
     * emptyWithDefault with the user-agreement fallback URL.
     */
    public val userAgreementUrl: String
            get() {
                // MMKV must have been initialized before this call. The getters below use the same
                // default instance.
                val mmkv: MMKV = MMKV.defaultMMKV()
                val appStartDataKey = "app_start_data"
                // The key is a non-empty literal, so Gson parsing is always attempted. Any
                // exception from reading or parsing is caught and treated as having no start-up
                // data.
                val appStartData = try {
                    if (StringUtils.isEmpty(appStartDataKey)) null else GsonUtils.fromJson(
                        mmkv.decodeString(appStartDataKey),
                        AppStartDataBean::class.java
                    )
                } catch (e: Exception) {
                    null
                }
                val userAgreementUrl =
                    appStartData?.syxy_url.emptyWithDefault("https://test.agreement.example/home/agreement?type=user_agreement")
                return userAgreementUrl

            }

    /**
     * Same lookup as userAgreementUrl, but it uses yszc_url and the privacy-policy fallback URL.
     */
    public val privacyUrl: String
            get() {
                val mmkv: MMKV = MMKV.defaultMMKV()
                val appStartDataKey = "app_start_data"
                val appStartData = try {
                    if (StringUtils.isEmpty(appStartDataKey)) null else GsonUtils.fromJson(
                        mmkv.decodeString(appStartDataKey),
                        AppStartDataBean::class.java
                    )
                } catch (e: Exception) {
                    null
                }
                val privacyUrl =
                    appStartData?.yszc_url.emptyWithDefault("https://test.agreement.example/home/agreement?type=privacy_policy")
                return privacyUrl

            }

    /**
     * Builds the explanation image URL from plsm_img_url. It returns "" when there is no start-up
     * data or checkNotEmpty rejects the field. In night mode the last path segment gets a "night_"
     * prefix.
     */
    val explainUrl: String
        get() {
            val mmkv: MMKV = MMKV.defaultMMKV()
            val appStartDataKey = "app_start_data"
            val appStartData = try {
                if (StringUtils.isEmpty(appStartDataKey)) null else GsonUtils.fromJson(
                    mmkv.decodeString(appStartDataKey),
                    AppStartDataBean::class.java
                )
            } catch (e: Exception) {
                null
            }
            return appStartData?.let { it ->

                if (it.plsm_img_url.checkNotEmpty()) {
                    // in night mode the image file name gets a "night_" prefix
                    if (NightModeUtil.isNightMode()) {
                        val splitData = it.plsm_img_url.split("/")
                        if (splitData.isNotEmpty()) {
                            val lastUrl = splitData[splitData.size.minus(1)]
                            "${it.plsm_img_url.run { slice(0..lastIndexOf("/")) }}night_$lastUrl"
                        } else {
                            it.plsm_img_url
                        }
                    } else {
                        it.plsm_img_url
                    }
                } else {
                    ""
                }
            } ?: ""

        }


    /**
     * Same parse as explainUrl, but for gnsm_img_url. Outside night mode, or when the field is
     * empty, the field is returned unchanged, possibly empty. Only missing start-up data gives "".
     */
    val functionIntroduceUrl: String
        get() {
            val mmkv: MMKV = MMKV.defaultMMKV()
            val appStartDataKey = "app_start_data"
            val appStartData = try {
                if (StringUtils.isEmpty(appStartDataKey)) null else GsonUtils.fromJson(
                    mmkv.decodeString(appStartDataKey),
                    AppStartDataBean::class.java
                )
            } catch (e: Exception) {
                null
            }
            return appStartData?.let { it ->
                // in night mode the image file name gets a "night_" prefix
                if (NightModeUtil.isNightMode() && it.gnsm_img_url.isNotEmpty()) {
                    val lastUrl = it.gnsm_img_url.split("/")
                    if (lastUrl.isNotEmpty()) {
                        // This lastUrl shadows the split list and holds only the final path
                        // segment. It is prefixed with "night_" the same way as in explainUrl.
                        val lastUrl = lastUrl[lastUrl.size.minus(1)]
                        "${it.gnsm_img_url.run { slice(0..lastIndexOf("/")) }}night_$lastUrl"
                    } else {
                        it.gnsm_img_url
                    }
                } else {
                    it.gnsm_img_url
                }
            } ?: ""
        }

    const val POSITION = "position"



}
