/*
 * Shows a full-screen popup with three linked wheels (province, city, country) and reports the
 * chosen ids and names when OK is tapped. The constructor fills each wheel from item 0 of the
 * level above it. cityMap is keyed by province id and countryMap by city id. WheelChangeListener
 * rebinds the lower wheels whenever an upper one changes and keeps six selection fields current.
 * The tv_ok handler passes those fields to okChangeListener and dismisses the window.
 */
package com.cyrolia.module_find.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyrolia.lib_model.bean.find.ProvinceInfo;
import com.cyrolia.lib_model.listener.OnWheelChangedListener;
import com.cyrolia.lib_model.widget.WheelView;
import com.cyrolia.module_find.R;
import com.cyrolia.module_find.adapter.PPCItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在底部弹出地址选择
 */
public class SelectProvinceCCPopupWindow extends PopupWindow {

  private WheelView wv_province;
  private WheelView wv_city;
  private WheelView wv_country;

  private Context mContext;
  private okChangeListener okChangeListener;
  /**
   * Holds this window so the anonymous click listeners can check isShowing and dismiss it.
   */
  private SelectProvinceCCPopupWindow ppWindow;
  private  ArrayList<ProvinceInfo> listProvince;
  private HashMap<String,  ArrayList<ProvinceInfo>> cityMap;
  private HashMap<String,  ArrayList<ProvinceInfo>> countryMap;

  /**
   * These six fields are the current selection that tv_ok reports; an empty string means the
   * current upper choice has no city or country entry.
   */
  private String countryName;
  private String cityName;
  private String countruId;
  private String cityId;
  private String provinceId;
  private String provinceName;


  public SelectProvinceCCPopupWindow(Context context,
                                     okChangeListener changeListener,
                                      ArrayList<ProvinceInfo> listprovince,
                                     HashMap<String,  ArrayList<ProvinceInfo>> citymap,
                                     HashMap<String, ArrayList<ProvinceInfo>> countrymap) {
    mContext = context;
    okChangeListener = changeListener;
    ppWindow = this;
    listProvince = listprovince;
    cityMap = citymap;
    countryMap = countrymap;

    View view = LayoutInflater.from(context).inflate(R.layout.dialot_city_list_layout, null);
    // Cancel only dismisses the window; the listener is not called.
    view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ppWindow.isShowing()) {
          ppWindow.dismiss();
        }
      }
    });

    // The six fields are reported as they stand, empty strings included, and the window is then
    // dismissed.
    view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (okChangeListener != null) {
          okChangeListener.addressInfo(provinceId, provinceName, cityId,
              cityName, countruId, countryName);
        }
        ppWindow.dismiss();
      }
    });

    wv_province = (WheelView) view.findViewById(R.id.wv_province);

    wv_city = (WheelView) view.findViewById(R.id.wv_city);

    wv_country = (WheelView) view.findViewById(R.id.wv_country);

    PPCItemAdapter provinceAdapter = new PPCItemAdapter(mContext, listProvince);
    wv_province.setViewAdapter(provinceAdapter);
    wv_province.setCurrentItem(0);
    wv_province.setVisibleItems(7);
    // listProvince must be non-empty, since its first entry becomes the initial selection.
    provinceName = listProvince.get(0).getName();
    provinceId = listProvince.get(0).getId();

    // The first province's id must map to a non-empty city list, or get(0) below fails.
    List<ProvinceInfo> cityList = cityMap.get(listProvince.get(0).getId());
    PPCItemAdapter cityAdapter = new PPCItemAdapter(mContext,
        cityList);
    wv_city.setViewAdapter(cityAdapter);
    wv_city.setCurrentItem(0);
    wv_city.setVisibleItems(7);
    cityName = cityList.get(0).getName();
    cityId = cityList.get(0).getId();

    // getCountryId(0, 0) gives the first city's id, which is the key into countryMap; that list
    // must also be non-empty.
    List<ProvinceInfo> countryList = countryMap.get(getCountryId(0, 0));
    PPCItemAdapter countryAdapter = new PPCItemAdapter(mContext, countryList);
    wv_country.setViewAdapter(countryAdapter);
    wv_country.setCurrentItem(0);
    wv_country.setVisibleItems(7);
    countryName = countryList.get(0).getName();
    countruId = countryList.get(0).getId();

    // One listener class serves all three wheels; onChanged tells them apart by comparing the
    // wheel reference.
    wv_province.addChangingListener(new WheelChangeListener());
    wv_city.addChangingListener(new WheelChangeListener());
    wv_country.addChangingListener(new WheelChangeListener());

    //ColorDrawable   - 第一个参数就是背景色设置
    int        h                = 0xA0000000;//灰黑色
    ColorDrawable colorDrawable = new ColorDrawable(h);


    setOutsideTouchable(false);
    setContentView(view);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setFocusable(true);
    setClippingEnabled(false);
    setBackgroundDrawable(colorDrawable);
  }


  /**
   * Returns the id of the city at cityPosition within the province at provincePostion, which is
   * the countryMap key. A missing or too-short city list gives "". Example: (2, 1) looks up the
   * third province's id in cityMap and returns its second city's id.
   */
  private String getCountryId(int provincePostion, int cityPosition) {
    String provinceId = listProvince.get(provincePostion).getId();
    List<ProvinceInfo> countryList = cityMap.get(provinceId);
    if (countryList != null && countryList.size() > cityPosition) {
      return cityMap.get(provinceId).get(cityPosition).getId();
    }
    return "";
  }

  class WheelChangeListener implements OnWheelChangedListener {
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

      // A province change rebinds the city wheel to the new province's cities and the country
      // wheel to the first city's entries.
      if (wheel == wv_province) {
        PPCItemAdapter cityAdapter = new PPCItemAdapter(mContext,
            cityMap.get(listProvince.get(newValue).getId()));
        wv_city.setViewAdapter(cityAdapter);

        String countryKeyBy = getCountryId(newValue, 0);
        // An empty key means the new province has no usable city list; the province fields are set
        // and every city and country field is cleared.
        if (TextUtils.isEmpty(countryKeyBy)) {
          PPCItemAdapter countryAdapter = new PPCItemAdapter(mContext, countryMap.get(countryKeyBy));
          wv_country.setViewAdapter(countryAdapter);
          provinceId = listProvince.get(newValue).getId();
          provinceName = listProvince.get(newValue).getName();
          cityId = "";
          cityName = "";
          countruId = "";
          countryName = "";
        } else {
          // The city wheel is jumped back to item 0, so the first city and its first country entry
          // become the selection.
          PPCItemAdapter countryAdapter = new PPCItemAdapter(mContext, countryMap.get(countryKeyBy));
          wv_country.setViewAdapter(countryAdapter);
          //滚动到第0项
          wv_city.setCurrentItem(0, false);

          provinceId = listProvince.get(newValue).getId();
          provinceName = listProvince.get(newValue).getName();
          List<ProvinceInfo> cityList = cityMap.get(listProvince.get(newValue).getId());
          cityId = cityList.get(0).getId();
          cityName = cityList.get(0).getName();

          // A missing or empty list for that city leaves the country fields empty.
          List<ProvinceInfo> countryList = countryMap.get(cityId);
          if (countryList != null && countryList.size() > 0) {
            countruId = countryList.get(0).getId();
            countryName = countryList.get(0).getName();
          } else {
            countruId = "";
            countryName = "";
          }
        }
      } else if (wheel == wv_city) {
        // The province index comes from the province wheel's current item; newValue picks the city
        // inside that province.
        String countryId       = getCountryId(wv_province.getCurrentItem(), newValue);
        List<ProvinceInfo> cityList = cityMap.get(listProvince.get(wv_province.getCurrentItem()).getId());
        PPCItemAdapter countryAdapter = new PPCItemAdapter(mContext, countryMap.get(countryId));
        wv_country.setViewAdapter(countryAdapter);
        //滚动到第0项
        wv_country.setCurrentItem(0, false);
        // Like the country wheel, which is reset to item 0, the country fields take the first
        // entry of the new city's list.
        cityId = cityList.get(newValue).getId();
        cityName = cityList.get(newValue).getName();

        List<ProvinceInfo> countryList = countryMap.get(cityId);
        if (countryList != null && countryList.size() > 0) {
          countruId = countryList.get(0).getId();
          countryName = countryList.get(0).getName();
        } else {
          countruId = "";
          countryName = "";
        }

      } else {
        // A country change leaves province and city as they are; the countryMap key is rebuilt
        // from the other two wheels' current positions.
        String countryKeyBy = getCountryId(wv_province.getCurrentItem(), wv_city.getCurrentItem());
        ArrayList<ProvinceInfo> countryList = countryMap.get(countryKeyBy);
        ProvinceInfo           info        = countryList.get(newValue);

        countruId = info.getId();
        countryName = info.getName();
      }

    }
  }

  /**
   * Called only from the OK button; levels that have no entry arrive as empty strings.
   */
  public interface okChangeListener {
    void addressInfo(String provinceId, String provinceName, String cityId, String cityName, String countryId, String countryName);
  }
}
