package com.cyrolia.lib_model.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮盘适配器接口
 */

public interface WheelViewAdapter {
    // Adapter接口

    /**
     * 轮盘滚轮中的Item条目
     */
    int getItemsCount();

    /**
     * 获取轮盘屏幕上的滚轮View
     *
     * @return 当前轮盘ITem的展示的view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 用于构建一些Promt
     *
     * @return 返回一个用于轮盘上的提示“View”
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 观察当前Item的数据变化
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消当前Item的观察
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
