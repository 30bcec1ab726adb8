/* Stand-in for hongyang's FlowLayout TagAdapter (not served): makes the tag views and keeps the preselected positions. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    public interface OnCheckedChangeListener {
        void onSelected(int position, View view);

        void unSelected(int position, View view);
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;
    private OnCheckedChangeListener onCheckedChangeListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes selected; by default tells the OnCheckedChangeListener. */
    public void onSelected(int position, View view) {
        if (onCheckedChangeListener != null) onCheckedChangeListener.onSelected(position, view);
    }

    public void unSelected(int position, View view) {
        if (onCheckedChangeListener != null) onCheckedChangeListener.unSelected(position, view);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int p : positions) set.add(p);
        setSelectedList(set);
    }

    /** Replaces the selection and rebuilds the tags of the layout showing this adapter. */
    public void setSelectedList(Set<Integer> set) {
        checkedPositions.clear();
        if (set != null) checkedPositions.addAll(set);
        if (onDataChangedListener != null) onDataChangedListener.onChanged();
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }
}
