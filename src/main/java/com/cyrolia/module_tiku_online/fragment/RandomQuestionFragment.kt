/*
 * Shows a lazily loaded page inside a ViewPager2 whose step image, when tapped by a logged-in
 * user, routes to "/online/TKRandomA". newInstance stores the tab type, app id and app type in the
 * arguments Bundle, and initView reads them back before the click handler is set. The handler then
 * forwards the same three values as string extras on the route.
 */
package com.cyrolia.module_tiku_online.fragment

import android.os.Bundle
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.cyrolia.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.detailAppId
import com.cyrolia.lib_model.extensions.detailAppType
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.contract.RandQuestionContract
import com.cyrolia.module_tiku_online.presenter.RandQuestionPresenter

class RandomQuestionFragment :LazyBaseFragmentForVp2<String,RandQuestionContract.View,RandQuestionContract.Presenter>(),RandQuestionContract.View {
    var tab_type:String=""
    var appId:String=""
    var appType:String=""
    override fun initLayoutId()= R.layout.activity_random_theme
    var mPresenter= RandQuestionPresenter()

    override fun getPresenter(): IPresenter<RandQuestionContract.View> = mPresenter

    override fun initView() {
        // A missing or null tab type falls back to "1".
        tab_type=arguments?.getString("tab_type")?:"1"
        // The raw id from the arguments is passed through detailAppId before use, and app type
        // likewise through detailAppType.
        appId= detailAppId(arguments?.getString("app_id"))
        appType=detailAppType(arguments?.getString("app_type"))
        mView.findViewById<ImageView>(R.id.iv_step).clickWithTrigger {
            // Taps from a user who is not logged in do nothing.
            if(UserUtils.isLogin()){
                ARouter.getInstance()
                    .build("/online/TKRandomA")
                    .withString("tab_type", tab_type)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation()
            }
        }
    }

    companion object {
        /**
         * Null arguments are stored as they are; initView turns a null tab type into "1".
         */
        fun newInstance(tabType: String?,appId:String?,appType: String?): RandomQuestionFragment {
            val args = Bundle()
            args.putString("tab_type",tabType)
            args.putString("app_id",appId)
            args.putString("app_type",appType)
            val fragment = RandomQuestionFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
