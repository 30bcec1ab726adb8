package com.cyrolia.lib_model.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.util.NightModeUtil;

/**
 * Shows each image URL as a center-cropped picture in a rounded image view. A default image
 * appears while loading or on error, and the view is dimmed to half opacity in night mode.
 */
public class ItemExperiencePhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ItemExperiencePhotoAdapter() {
        super(R.layout.item_experience_pic_image);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // A null item leaves the recycled view untouched, so it keeps its previous image and
        // alpha.
        if (item != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ico_default_img)
                    .error(R.drawable.ico_default_img)
                    .centerCrop();
            RoundedImageView view = holder.getView(R.id.iv_photo);
            Glide.with(mContext).load(item).apply(options).into(view);
            if (NightModeUtil.isNightMode()) {
                view.setAlpha(0.5f);
            } else {
                view.setAlpha(1f);
            }
        }
    }
}
