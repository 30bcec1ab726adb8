package com.cyrolia.lib_model.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wind.me.xskinloader.SkinManager;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.bean.linetiku.OnLineReportData;
import com.cyrolia.lib_model.widget.layout.XUIRelativeLayout;

/**
 * Shows report tags as a single-choice list. The item at the position stored in mark is drawn in
 * the highlight text and background colors, and every other item in the normal colors. All colors
 * are applied through SkinManager.
 */
public class OnlineReportTagAdapter extends BaseQuickAdapter<OnLineReportData, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so nothing is highlighted until notifyDataChanged is called.
     */
    private int mark = -1;

    public OnlineReportTagAdapter() {
        super(R.layout.item_report_tag);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OnLineReportData item) {
        if (item != null) {
            XUIRelativeLayout layoutView = (XUIRelativeLayout) helper.itemView;
            // An empty name leaves whatever text the recycled view already had.
            if (!StringUtils.isEmpty(item.getTags_name())) {
                helper.setText(R.id.tv_content_tag, item.getTags_name());
            }
            // Both branches set both the text and background colors, which resets a recycled view
            // that was highlighted before.
            if (mark == helper.getAdapterPosition()) {
                SkinManager.get().setTextViewColor(helper.getView(R.id.tv_content_tag),R.color.blue_2A64F5);
                SkinManager.get().setViewBackground(layoutView,R.color.color_E6F0FF);
            } else {
                SkinManager.get().setTextViewColor(helper.getView(R.id.tv_content_tag),R.color.gray_333333);
                SkinManager.get().setViewBackground(layoutView,R.color.color_f6f6f6);
            }
        }
    }

    /**
     * Redraws every item, not just the old and new selection; passing -1 clears the highlight.
     */
    public void notifyDataChanged(int currPosition) {
        mark = currPosition;
        notifyDataSetChanged();
    }
}
