/*
 * Holds state shared by the home screen's pages. The LiveData fields carry values and events that
 * pages observe. The plain fields are flags and a cached shop tab list that callers read and write
 * directly. The getters hand out the mutable LiveData objects themselves, so any holder can both
 * observe and post.
 */
package com.cyrolia.lib_model.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrolia.lib_model.bean.app.HomeJumpBean;
import com.cyrolia.lib_model.bean.find.ShopTypeBean;
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean;
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo;

import java.util.List;

/**
 * 首页（题库 / 商城 等页面）共享的视图模型，作用域为首页 Activity
 */
public class HomePageViewModel extends ViewModel {
    /** 首页弹窗广告，题库页取到后发给首页弹出 */
    private final MutableLiveData<ItemAdBean> homeWebAdBean = new MutableLiveData<>();
    /** 首页跳转：parentPos 为首页 tab，childPos / parentId / childId 由对应页面处理 */
    private final MutableLiveData<HomeJumpBean> jump = new MutableLiveData<>();
    /** 首页当前显示的 tab 位置 */
    private final MutableLiveData<Integer> homeCurrentPosition = new MutableLiveData<>();
    /** 通知题库首页按当前题库列表重建 tab */
    private final MutableLiveData<Integer> homeRefreshEvent = new MutableLiveData<>();
    /** 当前用户（或游客）的题库 tab 列表 */
    private final MutableLiveData<List<TiKuOnlineTabInfo>> tabList = new MutableLiveData<>();
    /** 题库类型切换 */
    private final MutableLiveData<Boolean> appTypeChange = new MutableLiveData<>();

    /** 商城首页 tab 列表 */
    private List<ShopTypeBean> shopHomeTabList;
    /** 题库列表变化后，各页面需重新拉取自己的 tab */
    private boolean courseTabChange = true;
    /**
     * Like courseTabChange, these start true, so the first check by each page reports a change.
     */
    private boolean shopTabChange = true;
    private boolean forumTabChange = true;
    /** 下次题库 tab 定位时显示"正在进入"提示 */
    private boolean showTabRefreshLoading = false;

    /**
     * Returns the field itself rather than a read-only LiveData, so any caller can set or post the
     * ad.
     */
    public MutableLiveData<ItemAdBean> getHomeWebAdBean() {
        return homeWebAdBean;
    }

    /**
     * MutableLiveData keeps its last value, so a page that starts observing later still receives
     * the last jump.
     */
    public MutableLiveData<HomeJumpBean> getJump() {
        return jump;
    }

    public MutableLiveData<Integer> getHomeCurrentPosition() {
        return homeCurrentPosition;
    }

    /**
     * The Integer works as an event trigger. A newly attached observer receives the last value
     * again, so it may rebuild once more.
     */
    public MutableLiveData<Integer> getHomeRefreshEvent() {
        return homeRefreshEvent;
    }

    public MutableLiveData<List<TiKuOnlineTabInfo>> getTabList() {
        return tabList;
    }

    public MutableLiveData<Boolean> getAppTypeChange() {
        return appTypeChange;
    }

    /**
     * Null until setShopHomeTabList is first called; the list is kept as the caller passed it.
     */
    public List<ShopTypeBean> getShopHomeTabList() {
        return shopHomeTabList;
    }

    public void setShopHomeTabList(List<ShopTypeBean> shopHomeTabList) {
        this.shopHomeTabList = shopHomeTabList;
    }

    public boolean getCourseTabChange() {
        return courseTabChange;
    }

    public void setCourseTabChange(boolean courseTabChange) {
        this.courseTabChange = courseTabChange;
    }

    public boolean getShopTabChange() {
        return shopTabChange;
    }

    public void setShopTabChange(boolean shopTabChange) {
        this.shopTabChange = shopTabChange;
    }

    public boolean getForumTabChange() {
        return forumTabChange;
    }

    public void setForumTabChange(boolean forumTabChange) {
        this.forumTabChange = forumTabChange;
    }

    /**
     * The plain flags are not LiveData, so changing them notifies no one; pages have to read them
     * when they need them.
     */
    public boolean isShowTabRefreshLoading() {
        return showTabRefreshLoading;
    }

    public void setShowTabRefreshLoading(boolean showTabRefreshLoading) {
        this.showTabRefreshLoading = showTabRefreshLoading;
    }
}
