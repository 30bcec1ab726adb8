/*
 * Holds ARouter path constants for the personal-center screens, such as settings, profile editing,
 * orders, messages, feedback, account cancellation and payment success, all under the /my group.
 */
package com.cyrolia.lib_model.arouter

object ARouterPersonal {
    /**
     * ARouter loads routes one group at a time, so every path in this object is registered
     * together the first time any /my route is opened.
     */
    const val ConvertCenterActivity = "/my/ConvertCenterActivity"
    const val MyExportActivity = "/my/MyExportActivity"
    const val MessageActivity = "/my/MessageActivity"
    const val SettingActivity = "/my/SettingActivity"
    const val EditUserInfoActivity = "/my/EditUserInfoActivity"
    const val FeedBackActivity = "/my/FeedBackActivity"
    const val CustomCenterActivity = "/my/CustomCenterActivity"
    const val AppraiseActivity = "/my/AppraiseActivity"
    const val AboutActivity = "/my/AboutActivity"
    const val FunctionIntroductionActivity = "/my/FunctionIntroductionActivity"
    const val UserHomePageActivity = "/my/UserHomePageActivity"
    const val EditOrderAddressActivity = "/my/EditOrderAddressActivity"
    const val MyOrderNewActivity = "/my/MyOrderNewActivity"
    const val MyOrderDetailActivity = "/my/MyOrderDetailActivity"
    const val MyOrderFlowActivity = "/my/MyOrderFlowActivity"
    const val AccountCancellationActivity = "/my/AccountCancellationActivity"
    /**
     * 支付成功界面
     */
    const val PaySuccessActivity = "/my/PaySuccessActivity"

    const val DelevopActivity = "/my/DelevopActivity"

}
