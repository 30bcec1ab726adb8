/*
 * Contract a screen offers its presenter: waiting dialogs and messages, closing the activity,
 * reading intent extras, and an RxFragment for lifecycle binding. It also has optional no-op hooks
 * for first-load network states and refresh events.
 */
package com.cyrolia.lib_model.base.interfaces

import android.os.Bundle
import com.trello.rxlifecycle2.components.support.RxFragment

interface IBaseView : IView {

    fun showWaitDialog(content: String)

    fun showError(value: String?)

    fun showInfo(value: String)

    fun showSuccess(value: String)

    fun finishActivity()

    fun finishActivityLater()//关闭当前页面

    fun showLoadingLayout()

    fun hideDialog()

    fun getIntentData(): Bundle?

    fun getRxFragment(): RxFragment?

    fun showLoadDataNetLoading(){}//第一次加载网络中的状态

    fun showLoadDataNetSuccess(){}//第一次加载网络成功的状态

    fun showLoadDataNetError(listener:()->Unit){}//第一次加载网络失败的状态

    fun onEventResume(){}//界面可见的时候，刷新

    fun postEventResume(){}//发送通知告诉那些一直开启的界面 刷新

    fun postRefresh(){}//通知列表的界面刷新
}
