package com.cyrolia.lib_model.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Feeds a list of fragments to a ViewPager and lets the whole list be swapped at once.
 * setFragments removes the old fragments from the FragmentManager and finishes that removal before
 * installing the new list. Returning POSITION_NONE from getItemPosition makes the pager drop every
 * page and ask getItem again after a swap.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;
    private FragmentManager fm;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fm = fm;
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void setFragments(List<Fragment> fragments) {
        if (mFragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            // FragmentPagerAdapter looks up fragments already in the manager by tag. Without
            // removing them, the pager would reuse the old fragments instead of calling getItem
            // for the new list.
            for (Fragment f: mFragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Runs the removal now, so it is done before notifyDataSetChanged asks for new items.
            // commitAllowingStateLoss lets this run even after the state has been saved.
            fm.executePendingTransactions();
        }
        mFragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
