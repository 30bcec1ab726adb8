/*
 * Declares the view and presenter for choosing TiKuOnLineGroupBean groups: the view shows all
 * groups and the selected ones, and the presenter takes both lists to change selection and save
 * tabs.
 */
package com.cyrolia.module_tiku_online.contract

import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean

interface NewItemBankSelectionContract {

    interface View : IBaseView {
        fun showGroupData(list: List<TiKuOnLineGroupBean>)

        fun showSelectTiKuData(list: List<TiKuOnLineGroupBean>)

    }

    /**
     * changeChildSelect returns a nullable list, so callers must handle a null result.
     */
    interface Presenter : IPresenter<View> {

        //选中或移除卡片
        fun changeSelect(my: List<TiKuOnLineGroupBean>, all: List<TiKuOnLineGroupBean>)

        //接收子布局的点击事件，然后改变我的题库布局
        fun changeChildSelect(my: List<TiKuOnLineGroupBean>, all: List<TiKuOnLineGroupBean>): List<TiKuOnLineGroupBean>?


        //保存Tab
        fun saveTiKuTab(list: List<TiKuOnLineGroupBean>, changeGroupBean: TiKuOnLineGroupBean?)
    }

}
