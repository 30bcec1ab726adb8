package com.cyrolia.lib_model.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.bean.tiku.TiKuQuestionSheetMoreBean;
import com.cyrolia.lib_model.util.NightModeUtil;

/**
 * Binds each question-sheet item to two images: the main picture from getImg_url and a small tag
 * icon from getTags_img_url. Only the main picture gets a placeholder, an error image and a center
 * crop. Both views are dimmed to half opacity in night mode.
 */
public class ItemSheetPicAdapter extends BaseQuickAdapter<TiKuQuestionSheetMoreBean, BaseViewHolder> {

    public ItemSheetPicAdapter() {
        super(R.layout.item_question_sheet_pic);
    }


    @Override
    protected void convert(BaseViewHolder holder, TiKuQuestionSheetMoreBean bean) {
        // A null bean leaves both recycled views as they were.
        if (bean != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_audio_pic_details)
                    .error(R.drawable.icon_audio_pic_details)
                    .centerCrop();
            RoundedImageView view = holder.getView(R.id.iv_pic);
            Glide.with(mContext).load(bean.getImg_url()).apply(options).into(view);

            if (NightModeUtil.isNightMode()) {
                view.setAlpha(0.5f);
            } else {
                view.setAlpha(1f);
            }

            ImageView viewLeft = holder.getView(R.id.iv_left_icon);
            // The tag icon is loaded with Glide's default options, so it has no placeholder or
            // error image.
            Glide.with(mContext).load(bean.getTags_img_url()).into(viewLeft);
            // Night mode is checked again for this view; both images always end up with the same
            // alpha.
            if (NightModeUtil.isNightMode()) {
                viewLeft.setAlpha(0.5f);
            } else {
                viewLeft.setAlpha(1f);
            }
        }
    }
}
