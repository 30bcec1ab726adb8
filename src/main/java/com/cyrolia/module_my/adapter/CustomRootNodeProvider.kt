/*
 * Draws a help category header: its title, a skin-aware icon, up to two question titles as
 * shortcuts, and an arrow reflecting whether the category is expanded. Tapping the more area
 * expands or collapses the category's children through the owning BaseNodeAdapter, while tapping a
 * shortcut opens that question's details page. The arrow's visibility follows the child node count
 * and its rotation follows isExpanded, and both are refreshed on every bind.
 */
package com.cyrolia.module_my.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.bean.personal.CustomIssueBean
import com.cyrolia.lib_model.bean.personal.CustomIssueTypeBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class CustomRootNodeProvider : BaseNodeProvider() {
    init {
        // Each registered id lets taps on that view reach onChildClick.
        addChildClickViewIds(R.id.ll_more)
        addChildClickViewIds(R.id.tv_problem_1)
        addChildClickViewIds(R.id.tv_problem_2)
    }

    override val layoutId: Int
        get() = R.layout.adapter_custom_root
    override val itemViewType: Int
        get() = 0

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val bean = item as CustomIssueTypeBean


        helper.setText(R.id.tv_name, bean.title)
        Glide.with(context).load(SkinManager.get().getDrawable(bean.iconRes)).into(helper.getView<ImageView>(R.id.iv_icon))

        // Both shortcuts are cleared first so a reused row does not keep an earlier category's
        // titles. With one question the second stays empty, and questions past index 1 are never
        // shown.
        helper.setText(R.id.tv_problem_1, "")
        helper.setText(R.id.tv_problem_2, "")
        for (index in bean.problem_list.indices) {
            val problem = bean.problem_list[index] as CustomIssueBean
            if (index == 0) {
                helper.setText(R.id.tv_problem_1, problem.problem_title)
            }
            if (index == 1) {
                helper.setText(R.id.tv_problem_2, problem.problem_title)
            }
        }

        if (bean.getChildNode().size > 0) {
            helper.setVisible(R.id.iv_arrow_down, true)
        } else {
            helper.setVisible(R.id.iv_arrow_down, false)
        }
        setArrowSpin(helper, item)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.ll_more -> {
                if (data is CustomIssueTypeBean) {

                    if (data.getChildNode().size > 0) {
                        // Only categories that have child nodes toggle; empty ones ignore the tap.
                        adapter?.expandOrCollapse(position, false, true, 100)
                    }
                }
            }
            R.id.tv_problem_1 -> {
                if (data is CustomIssueTypeBean) {

                    // The size checks keep the index reads in range: the first shortcut needs at
                    // least one question and the second needs at least two.
                    if (data.problem_list.size > 0) {
                        if ((data.problem_list[0] as CustomIssueBean).details_url.checkNotEmpty()) {
                            ARouterUtils.goToCustomerWebViewActivity(
                                (data.problem_list[0] as CustomIssueBean).details_url
                            )
                        }
                    }
                }
            }
            R.id.tv_problem_2 -> {
                if (data is CustomIssueTypeBean) {
                    if (data.problem_list.size > 1) {
                        if ((data.problem_list[1] as CustomIssueBean).details_url.checkNotEmpty()) {
                            ARouterUtils.goToCustomerWebViewActivity(
                                (data.problem_list[1] as CustomIssueBean).details_url
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Turns the arrow 180 degrees while expanded and back to 0 when collapsed; this is set on
     * every bind because rows are reused.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode) {
        val bean = data as CustomIssueTypeBean
        val imageView = helper.getView<ImageView>(R.id.iv_arrow_down)
        if (bean.isExpanded) {
            imageView.rotation = 180f
        } else {
            imageView.rotation = 0f
        }

    }
}
