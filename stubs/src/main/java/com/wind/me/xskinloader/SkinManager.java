/* Stand-in for XSkinLoader's SkinManager (not served): applies colours and drawables from the app's own resources;
   there are no external skin packs. */
package com.wind.me.xskinloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private Context appContext;

    public static SkinManager get() {
        return INSTANCE;
    }

    /** The running Application; nothing in the app hands one over, so it is looked up. */
    private Context app() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running Application", e);
            }
        }
        return appContext;
    }

    /** res may be a drawable or a colour resource. */
    public void setViewBackground(View view, int res) {
        view.setBackground(ContextCompat.getDrawable(view.getContext(), res));
    }

    public void setTextViewColor(TextView textView, int colorRes) {
        textView.setTextColor(ContextCompat.getColorStateList(textView.getContext(), colorRes));
    }

    /** Callers may pass the text view as a plain View. */
    public void setTextViewColor(View view, int colorRes) {
        if (view instanceof TextView) {
            setTextViewColor((TextView) view, colorRes);
        }
    }

    public void setImageDrawable(ImageView imageView, int res) {
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), res));
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(app(), colorRes);
    }

    public Drawable getDrawable(int res) {
        return ContextCompat.getDrawable(app(), res);
    }
}
