/*
 * Binds each image URL into a rounded image view. Glide loads it center-cropped with 4dp corners
 * and a default image while loading or on error. The view is dimmed to half opacity in night mode.
 */
package com.cyrolia.lib_model.adapter;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.util.NightModeUtil;

/**
 * 题库问题详情
 */
public class AnswerQuestionDetailsImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AnswerQuestionDetailsImageAdapter() {
        super(R.layout.item_answer_question_image_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4)));
        // The chain runs center crop first and then the 4dp corners, so the corners are rounded on
        // the cropped image that is actually shown.
        options.placeholder(R.drawable.ico_default_img)
                .error(R.drawable.ico_default_img)
                .transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(4)));
        RoundedImageView view = helper.getView(R.id.iv_photo);
        Glide.with(mContext).load(item).apply(options).into(view);
        // Alpha is set in both branches because a recycled view keeps the alpha it had for its
        // previous item.
        if (NightModeUtil.isNightMode()) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1f);
        }
    }
}
