/*
 * Feeds a ViewPager one fragment per question, choosing the fragment class from the question's
 * type code and creating it from its position alone. The adapter keeps the caller's list. The
 * state-saving override drops saved page states. Returning POSITION_NONE makes
 * notifyDataSetChanged rebuild every page.
 */
package com.cyrolia.module_tiku_online.adapter

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.module_tiku_online.fragment.detail.child.TiKuDetailChoiceMaterialFragment
import com.cyrolia.module_tiku_online.fragment.detail.child.TiKuDetailFillBlanksMaterialFragment
import com.cyrolia.module_tiku_online.fragment.detail.child.TiKuDetailZhuGuanMaterialFragment

/**
 * 题目详情 ViewPager FragmentStatePagerAdapter
 */
class TiKuDetailFragmentAdapter(
    list: List<OnlineQuestionBean>,
    fm: FragmentManager
) :
    FragmentStatePagerAdapter(fm) {
    var mQuestionList: ArrayList<OnlineQuestionBean> = ArrayList()
    init {
        // The cast does not copy, so later changes the caller makes to the list are seen here. The
        // cast also requires the argument to really be an ArrayList.
        mQuestionList = list as ArrayList<OnlineQuestionBean>
    }

    override fun getItem(position: Int): Fragment {
        // Codes "1"–"3" get the choice fragment, "4" the fill-in-blanks fragment, and "5"–"7" the
        // subjective one. Any other code, including null, falls back to the choice fragment.
        var type = mQuestionList[position].type
        when (type) {
            //单选、多选、判断
            "1","2","3" -> return TiKuDetailChoiceMaterialFragment.getInstance(position)
            "4" -> return TiKuDetailFillBlanksMaterialFragment.getInstance(position)
            "5","6","7" -> return TiKuDetailZhuGuanMaterialFragment.getInstance(position)
            else -> return TiKuDetailChoiceMaterialFragment.getInstance(position)
        }
    }

    override fun getCount(): Int {
        return mQuestionList.size
    }

    override fun saveState(): Parcelable? {
        // The "states" entry of the superclass bundle is replaced with null, so per-page fragment
        // states are left out. If super returns nothing, null is returned.
        val bundle = super.saveState() as? Bundle
        bundle?.putParcelable("states", null)
        return bundle
    }

    /**
     * Marks every page as changed, so after the question list changes all fragments are recreated,
     * not just reused.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


}
