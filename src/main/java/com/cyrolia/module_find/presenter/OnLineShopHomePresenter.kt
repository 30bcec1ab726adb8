/*
 * Loads goods for every shop category tab and gives the view one flat list in which each tab's
 * header row is followed by its goods. setTabList stores the tabs, starts one request per tab and
 * tracks completion in maps local to that call. Once every request has answered, whether it
 * succeeded or failed, appGoodsList builds the rows and the tab titles. The stored mTabList is
 * then used by scrollToPosition and changeTabByCateId to map between tab positions, category ids
 * and list rows, so setTabList must run before them to have any effect.
 */
package com.cyrolia.module_find.presenter

import com.blankj.utilcode.util.NetworkUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.bean.find.GoodsItemData
import com.cyrolia.lib_model.bean.find.ItemShopGoodsBean
import com.cyrolia.lib_model.bean.find.ShopTypeBean
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_find.contract.OnLineShopHomeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class OnLineShopHomePresenter : BasePresenter<OnLineShopHomeContract.View>(),
    OnLineShopHomeContract.Presenter {
    /**
     * Holds the tabs from the latest setTabList call; while it is still empty, scrollToPosition
     * and changeTabByCateId do nothing.
     */
    var mTabList = mutableListOf<ShopTypeBean>()
    override fun setTabList(tabList: MutableList<ShopTypeBean>) {
        mTabList = tabList
        // When offline, no request is made; the error view's retry action calls setTabList again
        // with the same tabs.
        if (!NetworkUtils.isConnected()) {
            mView?.showLoadDataNetError { setTabList(tabList) }
            return
        }
        if (tabList.isEmpty()) {
            mView?.showLoadDataNetSuccess()
            mView?.showNoData()
            mView?.hideDialog()
            return
        }
        // Each call keeps its own maps, so requests from one call only update that call's
        // completion state.
        val indexMap = hashMapOf<Int, Boolean>()
        val mapTempGoods = hashMapOf<Int, MutableList<GoodsItemData>>()
        /** 记录数据是否获取完成 **/
        tabList.forEachIndexed { index, _ ->
            indexMap[index] = false
        }
        tabList.forEachIndexed { index, bean ->
            if (bean.is_course == "1") {
                addDispose(AllModelSingleton.leShopModel.getShopCateGoods(bean.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        setIndexStatus(indexMap, index)
                        mapTempGoods[index] = list
                        // Callbacks run on the main thread, and only the last request to finish
                        // sees every flag set and builds the list.
                        if (getIndexStatus(indexMap)) {
                            appGoodsList(tabList, mapTempGoods)
                        }
                    }, {
                        // A failed request still counts as finished, with an empty list, so one
                        // failing tab does not stop the others from being shown.
                        setIndexStatus(indexMap, index)
                        mapTempGoods[index] = mutableListOf()
                        if (getIndexStatus(indexMap)) {
                            appGoodsList(tabList, mapTempGoods)
                        }
                    }))
            } else {
                addDispose(AllModelSingleton.leShopModel.getShopGoodsList(bean.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        setIndexStatus(indexMap, index)
                        mapTempGoods[index] = list
                        if (getIndexStatus(indexMap)) {
                            appGoodsList(tabList, mapTempGoods)
                        }
                    }, {
                        setIndexStatus(indexMap, index)
                        mapTempGoods[index] = mutableListOf()
                        if (getIndexStatus(indexMap)) {
                            appGoodsList(tabList, mapTempGoods)
                        }
                    }))
            }
        }
    }

    /**
     * Walks the tabs in order, adding a header item with the tab's title and id and then one item
     * per fetched goods with the same cate_id. For example, tab A with 2 goods and tab B with none
     * gives 4 rows (header A, 2 goods, header B) and a goodsSize of 2.
     */
    private fun appGoodsList(
        tabList: MutableList<ShopTypeBean>,
        mapTempGoods: HashMap<Int, MutableList<GoodsItemData>>
    ) {
        val listTab = arrayListOf<String>()
        val newGoods = mutableListOf<ItemShopGoodsBean>()
        var goodsSize = 0
        // A category id stored under "jump_shop_cate_list" chooses the tab to open, and the key is
        // removed once it matches so it is used only once; if nothing matches, tempIndex stays 0.
        var goodCateId = MMKV.defaultMMKV().decodeString("jump_shop_cate_list")
        var tempIndex = 0
        tabList.forEachIndexed { index, bean ->
            if (goodCateId == bean.id) {
                tempIndex = index
                MMKV.defaultMMKV().remove("jump_shop_cate_list")
            }
            listTab.add(bean.title)
            ItemShopGoodsBean(true).apply {
                cate_name = bean.title
                cate_id = bean.id
                newGoods.add(this)
            }
            if (mapTempGoods.containsKey(index)) {
                val list = mapTempGoods[index]
                list?.forEach {
                    ItemShopGoodsBean(false).apply {
                        cate_id = bean.id
                        // Marks the goods data itself as course content when its tab is a course
                        // tab.
                        it.isCourse = bean.is_course == "1"
                        itemGoods = it
                        goodsSize++
                        newGoods.add(this)
                    }
                }
            }
        }
        // Only goods rows are counted, so tabs that have headers but no goods at all lead to the
        // no-data state.
        if (goodsSize > 0) {
            mView?.setTabData(listTab, newGoods, tempIndex)
        } else {
            mView?.showNoData()
        }
        mView?.showLoadDataNetSuccess()
        mView?.hideDialog()
    }

    @Synchronized
    private fun setIndexStatus(indexMap: HashMap<Int, Boolean>, index: Int) {
        indexMap[index] = true
    }

    @Synchronized
    private fun getIndexStatus(indexMap: HashMap<Int, Boolean>): Boolean {
        indexMap.forEach {
            if (!it.value) {
                return false
            }
        }
        return true
    }

    /**
     * Finds the first row whose cate_id matches the tab at position, which is that tab's header
     * because appGoodsList adds it before its goods, and scrolls the view there; a position past
     * the end does nothing.
     */
    override fun scrollToPosition(position: Int, tabDataList: MutableList<ItemShopGoodsBean>) {
        if(mTabList.size>position){
            tabDataList.forEachIndexed { index, itemShopGoodsBean ->
                if(itemShopGoodsBean.cate_id==mTabList[position].id){
                    mView?.scrollToPosition(index)
                    return
                }
            }
        }
    }


    /**
     * Selects the first tab whose id equals cateId; an unknown id leaves the current tab
     * unchanged.
     */
    override fun changeTabByCateId(cateId: String) {
        mTabList.forEachIndexed { index, shopTypeBean ->
            if(cateId==shopTypeBean.id){
                mView?.setCurrentTabByPosition(index)
                return
            }
        }
    }


    override fun refresh() {
    }

    override fun refreshData() {
    }
}
