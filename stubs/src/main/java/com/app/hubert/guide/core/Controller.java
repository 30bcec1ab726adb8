/* Stand-in for NewbieGuide's Controller (not served): lays the guide pages over the activity's content one after another,
   counting showings per label in SharedPreferences. */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private static final int DIM_COLOR = 0xB2000000;

    private final Builder builder;
    private FrameLayout guideLayout;

    Controller(Builder builder) {
        this.builder = builder;
    }

    private SharedPreferences prefs() {
        return builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the first page unless the label has used up its showings (and alwaysShow is off). */
    public void show() {
        if (guideLayout != null) return;
        SharedPreferences prefs = prefs();
        int shown = prefs.getInt(builder.label, 0);
        if (!builder.alwaysShow && shown >= builder.showCounts) return;
        prefs.edit().putInt(builder.label, shown + 1).apply();

        Activity activity = builder.activity;
        guideLayout = new FrameLayout(activity);
        // The whole screen gets one flat dim with no highlighted areas cut out of it, unlike
        // NewbieGuide, which leaves a page's highlighted views uncovered.
        guideLayout.setBackgroundColor(DIM_COLOR);
        guideLayout.setClickable(true); // the guide takes every tap meant for the screen below
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
        showPage(0);
    }

    /** Forgets how often the label's guide was shown. */
    public void resetLabel() {
        prefs().edit().remove(builder.label).apply();
    }

    private void showPage(int index) {
        if (index >= builder.pages.size()) {
            remove();
            return;
        }
        GuidePage page = builder.pages.get(index);
        guideLayout.removeAllViews();
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), guideLayout, false);
        guideLayout.addView(view);
        View.OnClickListener next = v -> showPage(index + 1);
        for (int id : page.getClickToDismissIds()) {
            View target = view.findViewById(id);
            if (target != null) target.setOnClickListener(next);
        }
        guideLayout.setOnClickListener(page.isEverywhereCancelable() ? next : null);
        guideLayout.setClickable(true);
        if (page.getOnLayoutInflatedListener() != null) page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
    }

    private void remove() {
        ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent != null) parent.removeView(guideLayout);
        guideLayout = null;
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}
