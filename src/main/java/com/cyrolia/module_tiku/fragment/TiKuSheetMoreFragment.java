/*
 * Shows one app's question sheets in a grid and opens a sheet when it is tapped. initView works
 * out appId and appType from the fragment arguments or from TiKuOnLineHelper's current values,
 * then builds the grid. initData and onEventResume call the presenter's updateData, and the
 * contract's updateDataView callback replaces the shared list that both the adapter and the click
 * handler read. Payment-success messages from EventBus trigger a reload, and destroying the view
 * removes a cached MMKV entry.
 */
package com.cyrolia.module_tiku.fragment;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mmkv.MMKV;
import com.cyrolia.lib_model.adapter.ItemSheetPicAdapter;
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment;
import com.cyrolia.lib_model.base.interfaces.IPresenter;
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetMoreBean;
import com.cyrolia.lib_model.help.TiKuOnLineHelper;
import com.cyrolia.lib_model.util.UserUtils;
import com.cyrolia.module_tiku.R;
import com.cyrolia.module_tiku.activity.TiKuSheetMoreActivity;
import com.cyrolia.module_tiku.contract.TiKuSheetMoreContract;
import com.cyrolia.module_tiku.presenter.TiKuSheetMorePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.DisplayUtil;

public class TiKuSheetMoreFragment extends BasePresenterFragment<String, TiKuSheetMoreContract.View,
        TiKuSheetMoreContract.Presenter> implements TiKuSheetMoreContract.View {

    private TiKuSheetMorePresenter mPresenter = new TiKuSheetMorePresenter();
    private RecyclerView recycler_view;
    private ItemSheetPicAdapter adapter = new ItemSheetPicAdapter();
    /**
     * The click listener indexes into this list, so it must stay the same list the adapter shows.
     */
    private List<TiKuQuestionSheetMoreBean> list = new ArrayList<>();
    private String appId, appType;

    @Override
    public IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fragment_tiku_sheet_more;
    }

    @Override
    protected void initView() {
        super.initView();
        // A missing or empty argument falls back to the helper's current app id or type, so both
        // fields are set before any click can use them.
        if (getArguments() == null) {
            appId = TiKuOnLineHelper.INSTANCE.getCurrentAppId();
            appType = TiKuOnLineHelper.INSTANCE.getCurrentAppType();
        } else {
            appId = TextUtils.isEmpty(getArguments().getString("app_id")) ? TiKuOnLineHelper.INSTANCE.getCurrentAppId() : getArguments().getString("app_id");
            appType =TextUtils.isEmpty(getArguments().getString("app_type")) ? TiKuOnLineHelper.INSTANCE.getCurrentAppType() :getArguments().getString("app_type");
        }
        recycler_view = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // The category name comes from the host activity's intent, not the fragment arguments, and
        // the cast requires the host to be a TiKuSheetMoreActivity.
        String cate_name = mActivity.getIntent().getStringExtra("cate_name");
        if (cate_name != null) {
            ((TiKuSheetMoreActivity) mActivity).setDefaultTitle(cate_name);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new ItemSheetPicAdapter();
        // Column count is the screen width divided by 120dp, using integer division. For example,
        // 1080px at density 3 gives 1080 / 360 = 3 columns.
        int spanCount = ScreenUtils.getScreenWidth() / DisplayUtil.dp2px(mActivity,120);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setAdapter(adapter);
        // BaseQuickAdapter shows this view whenever it has no items.
        adapter.setEmptyView(showLogoNullDataView("暂无数据"));
        recycler_view.setNestedScrollingEnabled(false);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored entirely while the user is not logged in.
                if(!UserUtils.INSTANCE.isLogin()){
                    return;
                }
                TiKuQuestionSheetMoreBean sheetBean = list.get(position);
                // Sheet type "50" opens the exam introduction screen, and every other type opens
                // TiKuSheetDetailsActivity. Both routes receive the same four extras.
                if(sheetBean.getSheet_type().equals("50")){
                    ARouter.getInstance().build("/tiku/FindExamIntroduceActivity")
                            .withString("sheet_id", sheetBean.getSheet_id())
                            .withString("sheet_type", sheetBean.getSheet_type())
                            .withString("app_id", appId)
                            .withString("app_type", appType)
                            .navigation();
                }else{
                    ARouter.getInstance().build("/module_tiku/TiKuSheetDetailsActivity")
                            .withString("sheet_id", sheetBean.getSheet_id())
                            .withString("sheet_type", sheetBean.getSheet_type())
                            .withString("app_id", appId)
                            .withString("app_type", appType)
                            .navigation();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getDataBatch();
    }

    private void getDataBatch() {
        mPresenter.updateData();
    }

    @Override
    public void updateDataView(List<TiKuQuestionSheetMoreBean> newList) {
        // Reassigning the field keeps the click handler's position lookup aligned with the data
        // the adapter now shows.
        list = newList;
        adapter.setNewData(newList);
    }

    @Override
    public void updateDataViewError() {
        ToastUtils.showShort("连接失败，请稍后重试");
    }

    @Override
    public void onEventResume() {
        // A resume event refetches from the presenter, so purchases made elsewhere show up in the
        // list.
        getDataBatch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        // Because && binds tighter than ||, this is true for a non-blank "pay_sucess" or for
        // "wx_pay_success". Either one posts a resume event, which leads back to onEventResume.
        if (!StringUtils.isTrimEmpty(message) && message.equals("pay_sucess") || message.equals("wx_pay_success")) {
            postEventResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count is recomputed with the same 120dp rule for the new screen width. For
        // example, rotating to 1920px at density 3 gives 5 columns. The adapter is set again
        // together with the new layout manager.
        int spanCount = ScreenUtils.getScreenWidth() / DisplayUtil.dp2px(mActivity,120);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        if (recycler_view != null) {
            recycler_view.setLayoutManager(gridLayoutManager);
            recycler_view.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //退出页面后，清理保存的缓存
        final MMKV mmkv = MMKV.defaultMMKV();
        // The entry is dropped every time this view is destroyed, so the next visit cannot read a
        // list left over from this one.
        mmkv.removeValueForKey("sheet_list_more");
    }
}
