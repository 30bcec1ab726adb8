/*
 * Resolves colors and drawables for either a day or a night look. getColor and getDrawable ask
 * NightModeUtil; in night mode they read from SkinManager, otherwise from the context's resources.
 * getDrawableResId and getDrawableRes instead read the "is_night_mode" preference and look a
 * resource up by name through Res.
 */
package com.cyrolia.lib_model.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.LogUtils;
import com.wind.me.xskinloader.SkinManager;

public class SkinManagerUtils {


    public static int getColor(Context context, int resId) {
        if (NightModeUtil.isNightMode()) {
            return SkinManager.get().getColor(resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Unlike getColor, always reads the context's resources and ignores night mode.
     */
    public static int getColor1(Context context, int resId) {

        return context.getResources().getColor(resId);
    }


    public  static Drawable getDrawable(Context context, int resId) {
        if (NightModeUtil.isNightMode()) {
            return SkinManager.get().getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }


    /**
     * The preference defaults to "1", and only "0" selects night. So adaptiveIconId "ic_tab"
     * resolves "ic_tab_night" at night and "ic_tab" otherwise. context is not used.
     */
    public static int getDrawableResId(Context context, String adaptiveIconId) {
        String value1 = SharedPreferencesUtil.getInstance().getValue("is_night_mode","1");
        LogUtils.d("testtest", "===== is_night ======" + value1);
        if (SharedPreferencesUtil.getInstance().getValue("is_night_mode","1").equals("0")) {//夜间
            LogUtils.d("testtest", "========夜间模式===============");
            return Res.getDrawableID(adaptiveIconId+"_night");
        } else { //日间
            LogUtils.d("testtest", "========日间模式===============");
            return Res.getDrawableID(adaptiveIconId);
        }


    }


    /**
     * Same naming rule as getDrawableResId, but returns the Drawable from Res instead of its id.
     */
    public static Drawable getDrawableRes(Context context, String adaptiveIconId) {
        if (SharedPreferencesUtil.getInstance().getValue("is_night_mode","1").equals("0")) {//夜间
            return Res.getDrawable(adaptiveIconId+"_night");
        } else { //日间
            return Res.getDrawable(adaptiveIconId);
        }


    }
}
