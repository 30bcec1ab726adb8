/*
 * Hosts a TiKuSheetDetailFragment as its content, reachable through ARouter at the annotated path.
 * The fragment decides whether a back press closes the screen.
 */
package com.cyrolia.module_tiku.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.cyrolia.lib_model.base.activity.BaseFragmentActivity;
import com.cyrolia.module_tiku.fragment.TiKuSheetDetailFragment;

@Route(path = "/module_tiku/TiKuSheetDetailsActivity")
public class TiKuSheetDetailsActivity extends BaseFragmentActivity {
    private TiKuSheetDetailFragment mFragment = new TiKuSheetDetailFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false turns status bar light mode off for this screen.
        BarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    public Fragment initFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        if (mFragment == null) {
            super.onBackPressed();
        } else {
            // The fragment handles the back press first. The activity only runs its default back
            // behaviour when the fragment returns true.
            if (mFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }
}
