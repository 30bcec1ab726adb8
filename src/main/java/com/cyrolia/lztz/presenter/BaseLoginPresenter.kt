/*
 * Runs the steps after a login succeeds: it fetches the user's profile with the returned token and
 * saves it globally. It then chooses where the user goes from there. A user with an app_type has
 * their question-bank categories fetched: an empty list falls back to locally kept tourist
 * categories or to the interest chooser, and a non-empty list is saved before the home page opens.
 * A user without an app_type goes the same tourist-or-chooser way without that request. Every
 * ending, success or failure, hides the dialog, and every subscription is registered through
 * addDispose.
 */
package com.cyrolia.lztz.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.login.NewLoginSuccessBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.TransUtils
import com.cyrolia.lib_model.util.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

abstract class BaseLoginPresenter<V:IBaseView>: BasePresenter<V>() {


    /**
     * Needs an attached mView, since each branch calls hideDialog and usually finishActivity on
     * it. The request token is copied onto the fetched bean before saving, so the stored login
     * info carries it.
     */
    fun loginSuccessNext(loginBean: NewLoginSuccessBean) {
        ///获取用户信息
        addDispose(AllModelSingleton.leModel.getUserInfo(loginBean.user_id, loginBean.token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginBeans ->
                    loginBeans.token = loginBean.token
                    ///登录信息存入本地
                    UserUtils.saveLoginInfoGlobal(loginBeans)
                    ///判断用户有没有关联的题库分类
                    if (loginBeans.app_type.checkNotEmpty()) {
                        // Runs only after the user info has been saved locally. A failure here
                        // logs the user out, like a failure of the outer request.
                        addDispose(AllModelSingleton.leModel.getUserTiKuClassify()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ data ->
                                    if (data.list.isEmpty()) {
                                        // No server categories and no local tourist categories
                                        // leaves nothing to show, so the user is sent to pick
                                        // interests.
                                        if (TiKuOnLineHelper.getTouristsTiKu().isEmpty()) {
                                            mView.hideDialog()
                                            ARouter.getInstance().build("/online/TiKuOnlineChooseInterestingActivity")
                                                    .withString("from_type_", "welcome")
                                                    .navigation()
                                            mView.finishActivity()
                                        } else {
                                            // addTouristsToUser hides the dialog and navigates
                                            // itself, so this branch does neither.
                                            addTouristsToUser()
                                        }
                                    } else {
                                        mView.hideDialog()
                                        val tiKuEntityList = TransUtils.getTabInfoBeanList(data.list, 2)
                                        ///保存用户的题库分类
                                        TiKuOnLineHelper.setUserTiKu(tiKuEntityList)
                                        // The categories are saved before these events are posted,
                                        // so subscribers that read TiKuOnLineHelper see the new
                                        // list.
                                        EventBus.getDefault().post("login_success")
                                        EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                                        ARouter.getInstance().build("/app/HomePageActivity").navigation()
                                        mView.finishActivity()
                                    }
                                }) { throwable: Throwable? ->
                                    mView.hideDialog()
                                    //退出登录
                                    UserUtils.logOut {}
                                    ToastUtils.showShort("获取用户信息失败")
                                })
                    } else {
                        // Same choice as the empty-list case above, but with the check inverted:
                        // tourist categories first, chooser otherwise.
                        if (!TiKuOnLineHelper.getTouristsTiKu().isEmpty()) {
                            addTouristsToUser( )
                        } else {
                            mView.hideDialog()
                            ARouter.getInstance().build("/online/TiKuOnlineChooseInterestingActivity")
                                    .withString("from_type_", "welcome")
                                    .navigation()
                            mView.finishActivity()
                        }
                    }
                }, {
                    // A failed profile request logs out with an empty callback and leaves the user
                    // on the current screen.
                    mView.hideDialog()
                    //退出登录
                    UserUtils.logOut {}
                    ToastUtils.showShort("获取用户信息失败")
                }))
    }

    /**
     * The dialog stays up and navigation waits until saveTouristsTiKuToUser invokes this callback.
     * If it is never invoked, the screen is not closed.
     */
    private fun addTouristsToUser() {
        addDispose(TiKuOnLineHelper.saveTouristsTiKuToUser(TiKuOnLineHelper.getTouristsTiKu()) {
            mView.hideDialog()
            EventBus.getDefault().post("login_success")
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
            //进入主页
            ARouter.getInstance().build("/app/HomePageActivity").navigation()
            mView.finishActivity()
        })
    }
}
