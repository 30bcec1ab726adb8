package com.cyrolia.lib_model.base.interfaces

import android.os.Bundle

/**
 * @desciption 通用presenter接口
 */
interface IPresenter<in T> {

    /**
     * T is contravariant, so a presenter of a general view accepts subtypes.
     */
    fun takeView(view: T)//绑定view

    fun initData(bundle: Bundle?)//数据初始化

    fun dropView()//解绑view

    fun refresh()
}
