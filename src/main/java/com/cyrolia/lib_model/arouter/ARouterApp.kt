/*
 * Holds ARouter path strings for screens reached across modules, one constant per destination,
 * each written as "/group/Name". Because each path lives in a single constant, changing it here
 * changes it for every reference to that constant.
 */
package com.cyrolia.lib_model.arouter

/**
 * app组件
 */
object ARouterApp {
    /**
     * 启动页
     */
    const val SplashActivity = "/app/SplashActivity"

    /**
     * 首页
     */
    const val HomePageActivity = "/app/HomePageActivity"

    /**
     * 微信登录页面
     */
    const val WxLoginActivity = "/app/WxLoginActivity"

    /**
     * 换绑手机号页面
     */
    const val OtherPhoneVerificationActivity = "/app/OtherPhoneVerificationActivity"

    /**
     * 被顶弹窗页面
     */
    const val BeKnockedDownActivity = "/app/BeKnockedDownActivity"

    /**
     * From here on the paths leave the /app group for module_tiku, module_model and lib_model.
     * ARouter groups routes by the first path segment, so the object that holds a constant does
     * not decide the route's group.
     */
    const val NewsDetailActivity = "/module_tiku/NewsDetailActivity"

    /**
     * 纠错提交界面
     */
    const val ErrorCorrectionActivity = "/module_tiku/ErrorCorrectionActivity"

    /**
     * 客服咨询页面
     */
    const val CustomerWebViewActivity = "/module_model/CustomerWebViewActivity"

    /**
     * 本地网页加载页面
     */
    const val LocalWebViewActivity = "/module_model/LocalWebViewActivity"
    /**
     * [net,html,base64,url]加载网页的界面
     */
    const val WebViewActivity = "/module_model/WebViewActivity"
    /**
     * 图片预览的activity
     */
    const val PhotoViewActivity = "/module_model/PhotoViewActivity"

    /**
     * 联系客服页面
     */
    const val MessageInfoActivity = "/lib_model/MessageInfoActivity"
    /**
     * 扫描二维码
     */
    const val ScanQrCodeActivity = "/lib_model/ScanQrCodeActivity"
    /**
     * 模拟试卷联系客服页面
     */
    const val LeaveMessageActivity = "/lib_model/LeaveMessageActivity"
    /**
     * 套卷答题卡
     */
    const val TiKuSheetAnswerCardActivity = "/module_tiku/TiKuSheetAnswerCardActivity"

    /**
     * 套卷答题详情页面
     */
    const val TiKuSheetDetailsActivity = "/module_tiku/TiKuSheetDetailsActivity"

    /**
     * 模拟考更多试卷
     */
    const val TiKuSheetMoreActivity = "/module_tiku/TiKuSheetMoreActivity"
}
