/*
 * Runs the WeChat login flow. getWxAccessToken exchanges an authorization code for an open id and
 * access token, then wxlogin sends the open id to the app server. Code "200" finishes through
 * loginSuccessNext. Code "206" fetches the WeChat profile and sends the view to toBindPhone. Other
 * codes show the server message. Separately, getPhoneNumByToken resolves a phone number from a
 * token and passes it to onClickRegister, which registers with the WeChat fields. The wait dialog
 * opened in getWxAccessToken stays up across the chained calls. It is hidden at whichever step
 * ends the chain with an error or a non-success code.
 */
package com.cyrolia.lztz.presenter

import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.login.NewLoginSuccessBean
import com.cyrolia.lib_model.bean.wx.WxTokenBean
import com.cyrolia.lib_model.bean.wx.WxUserInfo
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lztz.contract.WxLoginContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WxLoginPresenter : BaseLoginPresenter<WxLoginContract.View>(), WxLoginContract.Presenter {

    override fun refresh() {
    }

    /**
     * Only fromType "welcome" leads onward: when getTouristsTiKu() is empty the view goes to
     * toSelectTiKu, otherwise to the home page. Any other value, null included, just finishes the
     * activity.
     */
    override fun closeClick(fromType: String?) {
        if (fromType == "welcome") {
            if (TiKuOnLineHelper.getTouristsTiKu().isEmpty()) {
                mView.toSelectTiKu()
            } else {
                mView.toHomePage()
            }
        } else {
            mView.finishActivity()
        }
    }

    override fun getWxAccessToken(code: String) {
        mView.showWaitDialog("")
        // On success the open id and token go straight into wxlogin with an empty name and icon.
        // The dialog is not hidden here because wxlogin's chain ends it. Any failure shows a fixed
        // toast rather than the error text.
        addDispose(AllModelSingleton.getWxModel().getWxAccessToken(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ wxTokenBean: WxTokenBean ->
                wxlogin(wxTokenBean.openid, wxTokenBean.access_token, "", "")
            }) { throwable: Throwable? ->
                mView.hideDialog()
                ToastUtils.showShort("获取微信ID失败")
            })
    }

    /**
     * Only wxOpenId is sent to the server. wxToken is kept for the "206" branch, which needs it to
     * read the WeChat profile, and wxName and wxIcon are not used.
     */
    override fun wxlogin(wxOpenId: String, wxToken: String, wxName: String, wxIcon: String) {

        addDispose(AllModelSingleton.getLeModel().wxlogin(wxOpenId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loginSuccessBeanBaseObjectDto: BaseObjectDto<*> ->
                if (loginSuccessBeanBaseObjectDto.code == "206") {
                    // For "206" the dialog stays open; getWxUserMsg either navigates to
                    // toBindPhone or hides the dialog on error.
                    getWxUserMsg(
                        wxOpenId, wxToken
                    )
                } else if (loginSuccessBeanBaseObjectDto.code == "200") {
                    loginSuccessNext(loginSuccessBeanBaseObjectDto.data as NewLoginSuccessBean)
                } else {
                    mView.hideDialog()
                    ToastUtils.showShort(loginSuccessBeanBaseObjectDto.message)
                }
            }) { e: Throwable ->
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(e))
            }
        )
    }

    /**
     * On code "200" the data is cast to String and passed as the phone to onClickRegister, with
     * the dialog left open. Other codes and errors hide the dialog and show a toast; unlike the
     * other handlers here, the error toast uses e.message directly.
     */
    override fun getPhoneNumByToken(token: String, wxOpenId: String, wxName: String, wxIcon: String) {

        addDispose(AllModelSingleton.getLeModel().getPhoneNumByToken(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ phoneNumBeanBaseObjectDto: BaseObjectDto<*> ->
                if (phoneNumBeanBaseObjectDto.code == "200") {
                    onClickRegister(
                        phoneNumBeanBaseObjectDto.data as String, wxOpenId, wxName, wxIcon
                    )
                } else {
                    mView.hideDialog()
                    ToastUtils.showShort(phoneNumBeanBaseObjectDto.message)
                }
            }) { e: Throwable ->
                mView.hideDialog()
                ToastUtils.showShort(e.message)
            }
        )
    }

    /**
     * On success the view receives the profile's openid, nickname and headimgurl through
     * toBindPhone, without hiding the dialog here. On failure the dialog is hidden and a fixed
     * toast is shown.
     */
    private fun getWxUserMsg(openId: String, token: String) {

        addDispose(
            AllModelSingleton.getWxModel().getWxUserInfo(token, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ theUserInfo: WxUserInfo ->
                    mView.toBindPhone(
                        theUserInfo.openid,
                        theUserInfo.nickname,
                        theUserInfo.headimgurl
                    )
                }) { e: Throwable? ->
                    mView.hideDialog()
                    ToastUtils.showShort("获取微信信息失败")
                })
    }

    /**
     * Code "207" hides the dialog and shows the already-bound dialog with the returned nickname
     * and avatar plus the WeChat fields. Code "200" finishes through loginSuccessNext. Anything
     * else shows the server message.
     */
    private fun onClickRegister(
        phone: String,
        wxOpenId: String,
        wxName: String,
        wxIcon: String
    ) {
        addDispose(AllModelSingleton.getLeModel().oneClickRegister(phone, wxOpenId, wxName, wxIcon)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loginSuccessBeanBaseObjectDto: BaseObjectDto<*> ->
                if (loginSuccessBeanBaseObjectDto.code == "207") {
                    mView.hideDialog()
                    mView.showAlreadyBoundDialog(
                        (loginSuccessBeanBaseObjectDto.data as NewLoginSuccessBean).nickname,
                        (loginSuccessBeanBaseObjectDto.data as NewLoginSuccessBean).avatar,
                        wxOpenId,
                        wxName,
                        wxIcon
                    )
                } else {
                    if (loginSuccessBeanBaseObjectDto.code == "200") {
                        loginSuccessNext(loginSuccessBeanBaseObjectDto.data as NewLoginSuccessBean)
                    } else {
                        mView.hideDialog()
                        ToastUtils.showShort(loginSuccessBeanBaseObjectDto.message)
                    }
                }
            }) { e: Throwable ->

                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(e))
            }
        )
    }

}
