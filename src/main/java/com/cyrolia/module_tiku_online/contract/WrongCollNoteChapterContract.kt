/*
 * The presenter is configured from a nullable Bundle, offers getChapterList and moves on with a
 * chosen chapter plus an optional title chapter; the view shows the list, a failure state or an
 * empty view styled by an int id.
 */
package com.cyrolia.module_tiku_online.contract

import android.os.Bundle
import com.cyrolia.lib_model.base.interfaces.IBaseView
import com.cyrolia.lib_model.base.interfaces.IPresenter
import com.cyrolia.lib_model.bean.online.OnLineChapterBean
import java.util.ArrayList

interface WrongCollNoteChapterContract {
    interface Presenter : IPresenter<View> {
        fun setConfigData(arguments: Bundle?)
        fun getChapterList()
        fun goToNext(title: OnLineChapterBean?, chapterBean: OnLineChapterBean)
    }

    interface View : IBaseView {
        fun setListEmptyView(styleId: Int)
        fun loadFailed()
        fun showChapterList(chapterList: ArrayList<OnLineChapterBean>)
    }
}
