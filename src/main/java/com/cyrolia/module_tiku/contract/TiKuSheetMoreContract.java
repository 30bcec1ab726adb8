/*
 * Pairs a view and a presenter for a sheet list. The presenter's updateData leads to either a list
 * update on the view or an error callback.
 */
package com.cyrolia.module_tiku.contract;

import com.cyrolia.lib_model.base.interfaces.IBaseView;
import com.cyrolia.lib_model.base.interfaces.IPresenter;
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetMoreBean;

import java.util.List;

public interface TiKuSheetMoreContract {

    interface View extends IBaseView {
        void updateDataView(List<TiKuQuestionSheetMoreBean> newList);

        /**
         * Has no parameters, so the view only learns that loading failed, not why.
         */
        void updateDataViewError();
    }

    interface Presenter extends IPresenter<View> {
        void updateData();
    }

}
