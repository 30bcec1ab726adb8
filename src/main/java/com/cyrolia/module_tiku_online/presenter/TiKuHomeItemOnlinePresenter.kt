/*
 * Loads the home screen's ad settings and category tabs off the main thread and hands the results
 * to the view on the main thread. Each subscription is registered through addDispose. The ad
 * response is split by slot: the popup ad goes to the view, the banner, search and right ads are
 * shown, and the wrong-question, horse and search ads are saved through TiKuOnLineHelper per
 * app_type. The icon menu is built locally with no request.
 */
package com.cyrolia.module_tiku_online.presenter

import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_tiku_online.contract.TiKuHomeItemOnlineContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuHomeItemOnlinePresenter : BasePresenter<TiKuHomeItemOnlineContract.View>(), TiKuHomeItemOnlineContract.Presenter {
    override fun refresh() {

    }


    override fun getAdList(app_id: String, app_type: String) {
        val disposable = AllModelSingleton.getLeModel().getAdList(app_id, app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    var isShowAd = false

                    it.web.let { webList ->
                        if (webList.isNullOrEmpty()) {
                            // This return leaves only the let block, so the passPopAd check below
                            // still runs when the list is empty.
                            return@let
                        }
                        // The popup ad rotates with the stored start count. For example, a count
                        // of 5 and 3 ads picks index 2.
                        val count = MMKV.defaultMMKV().getInt("start_count", 0)
                        val ad = if (webList.size > 0) webList[count % (webList.size)] else null
                        ad?.let {
                            mView.showPopAd(it)
                            isShowAd = true
                        }
                    }

                    // On success the view gets exactly one of showPopAd or passPopAd.
                    if (!isShowAd) {
                        mView.passPopAd()
                    }
                    // The banner is shown only when it exists and has a non-empty list. Otherwise
                    // it is hidden.
                    if (it.banner != null && !it.banner?.list.isNullOrEmpty()) {
                        it.banner?.let { it2 -> mView.showBannerLayout(it2) }
                    } else {
                        mView.hideBannerLayout()
                    }
                    /**
                     * 保存错题横幅广告
                     */
                    TiKuOnLineHelper.setWrongAd(app_type, it.wrong)
                    /**
                     * 保存赛马横幅广告
                     */
                    TiKuOnLineHelper.setVodHorseAd(app_type, it.vod_horse)

                    // The view gets an empty list for a missing search slot, while setHomeSearchAd
                    // below gets the raw value, which may be null.
                    mView.showSearchAd(it.search ?: ArrayList())
                    /**
                     * 保存首页搜索广告
                     */
                    TiKuOnLineHelper.setHomeSearchAd(app_type, it.search)
                    mView.showRightAd(it.right ?: ArrayList())
                }, {
                    // On failure the banner and dialog are hidden, and neither popup callback is
                    // called.
                    mView.hideBannerLayout()
                    mView.hideDialog()
                })
        addDispose(disposable)
    }

    override fun getClassifyInfo(app_type: String) {
        val disposable = AllModelSingleton.getLeModel().getClassifyInfo(app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showHomeTabList(it)
                }, {
                    // A failed category request is printed and reported through loadDataFailed. No
                    // retry is made here.
                    it.printStackTrace()
                    mView.loadDataFailed()
                })
        addDispose(disposable)
    }

    /**
     * Builds four menu entries (wrong questions, notes, collection, comments), each a router link
     * with app_id and app_type. A new ItemAdBean is made for each entry so the list holds separate
     * objects.
     */
    override fun getIconMenu(app_id: String, app_type: String) {
        val list = ArrayList<ItemAdBean>()
        var bean = ItemAdBean()
        bean.type = "1"
        bean.and_url = "lztz1://Router?cl_n=/online/WrongQuestionActivity&app_id=$app_id&app_tpe=$app_type&is_l=1"
        bean.menu_url = R.drawable.ic_meun_wrong
        list.add(bean)
        bean = ItemAdBean()
        bean.type = "1"
        bean.and_url = "lztz1://Router?cl_n=/online/NoteActivity&app_id=$app_id&app_tpe=$app_type&is_l=1"
        bean.menu_url = R.drawable.ic_meun_note
        list.add(bean)
        bean = ItemAdBean()
        bean.type = "1"
        bean.and_url = "lztz1://Router?cl_n=/online/CollectionActivity&app_id=$app_id&app_tpe=$app_type&is_l=1"
        bean.menu_url = R.drawable.ic_meun_coll
        list.add(bean)
        bean = ItemAdBean()
        bean.type = "1"
        // Only the comment entry adds where_from=0 to its link.
        bean.and_url = "lztz1://Router?cl_n=/online/MyCommentActivity&app_id=$app_id&app_tpe=$app_type&where_from=0&is_l=1"
        bean.menu_url = R.drawable.ic_meun_comment
        list.add(bean)
        mView.showHomeMenu(list)
    }


}
