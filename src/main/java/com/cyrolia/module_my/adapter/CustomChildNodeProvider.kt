/*
 * Draws one help question under a category and, when its title is tapped, opens that question's
 * details page through ARouterUtils.
 */
package com.cyrolia.module_my.adapter

import android.view.View
import com.cyrolia.lib_model.bean.personal.CustomIssueBean
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.library.adapter.base.entity.node.BaseNode
import com.cyrolia.library.adapter.base.provider.BaseNodeProvider
import com.cyrolia.library.adapter.base.viewholder.BaseViewHolder
import com.cyrolia.module_my.R

class CustomChildNodeProvider : BaseNodeProvider() {
    init {
        // Registering this id is what routes taps on the title to onChildClick.
        addChildClickViewIds(R.id.tv_problem)
    }

    override val layoutId: Int
        get() = R.layout.adapter_custom_child
    override val itemViewType: Int
        get() = 1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast holds only because the adapter gives view type 1 to CustomIssueBean nodes
        // alone.
        val bean = item as CustomIssueBean
        helper.setText(R.id.tv_problem, bean.problem_title)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.tv_problem -> {
                if (data is CustomIssueBean) {
                    val bean = data as CustomIssueBean

                    // Questions whose details_url fails checkNotEmpty do nothing on tap.
                    if (bean.details_url.checkNotEmpty()){
                        ARouterUtils.goToCustomerWebViewActivity(bean.details_url)
                    }
                }
            }
        }
    }
}
