/*
 * Feeds a wheel picker the names from a list of ProvinceInfo entries: the item count is the list
 * size, and each row's text is the name of the entry at that index.
 */
package com.cyrolia.module_find.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.cyrolia.lib_model.adapter.AbstractWheelTextAdapter;
import com.cyrolia.lib_model.bean.find.ProvinceInfo;

import java.util.List;

/**
 * 省市区的地址适配器
 */
public class PPCItemAdapter extends AbstractWheelTextAdapter {

  private Context mContext;
  private List<ProvinceInfo> mList;
  private LayoutInflater mLayoutInflater;

  public PPCItemAdapter(Context context,  List<ProvinceInfo> list) {
    super(context);
    mContext = context;
    mList = list;
    mLayoutInflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemsCount() {
    if (null != mList && mList.size() > 0) {
      return mList.size();
    }

    return 0;
  }

  @Override
  protected CharSequence getItemText(int index) {
    // A null list, or an index at or past the list size, gives null text instead of an exception.
    if (null != mList && mList.size() > index) {
      return mList.get(index).getName();
    }
    return null;
  }
}
