/*
 * Shows a prompt dialog with a remote background image, a primary button and a dismiss button, all
 * sized from a 280 by 400 design through MyScreenUtils. The constructor only stores the image URL
 * and the two optional labels. onCreate inflates the layout, binds the views, loads the image with
 * Glide and wires throttled click handlers. resetLayoutParams then resizes the window and each
 * view and reloads the image, so it depends on onCreate having run, which Dialog.show triggers on
 * first display. Only the primary button reports back, through the nested OnClickListener, before
 * the dialog closes.
 */
package com.cyrolia.lib_model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.help.GlideHelp;
import com.cyrolia.lib_model.util.MyScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PositiveUnlockDialog extends AlertDialog {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private RelativeLayout rootView;//设置总图层宽高
    private RelativeLayout closeLayout;

    private RoundedImageView imageView;
    private LinearLayout bottomLayout;//按钮区域
    /**
     * Design dimensions in the units MyScreenUtils converts from. resetLayoutParams and
     * setRootView give both the window and rootView the converted size.
     */
    private float WIDTH = 280;
    private float HEIGHT = 400;

    private TextView closeIcon;
    private TextView toMarket;
    private TextView cancelText;
    private String bgImg;
    private String appraiseStr;
    private String cancelStr;

    /**
     * Invoked without a null check when the primary button is tapped, so setOnClickListener must
     * be called before the user can tap it.
     */
    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    public PositiveUnlockDialog(Context context, String bgImg, String appraiseStr, String cancelStr) {
        super(context, R.style.WXServiceDialog);
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.bgImg = bgImg;
        this.appraiseStr = appraiseStr;
        this.cancelStr = cancelStr;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = layoutInflater.inflate(R.layout.dialog_unlocking, null);
        setContentView(view);

        rootView = view.findViewById(R.id.rootView);
        imageView = view.findViewById(R.id.riv_bg);
        closeLayout = view.findViewById(R.id.rl_close);
        closeIcon = view.findViewById(R.id.tv_close);
        toMarket = view.findViewById(R.id.tv_to_mark);
        cancelText = view.findViewById(R.id.tv_not_like);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        Glide.with(mContext)
                .load(bgImg)
                .apply(GlideHelp.INSTANCE.answerOptions())
                .into(imageView);
        // TextUtils.isEmpty is true for both null and zero-length text, so either one keeps the
        // label defined in the layout.
        if (!TextUtils.isEmpty(appraiseStr)) {
            toMarket.setText(appraiseStr);
        }
        if (!TextUtils.isEmpty(cancelStr)) {
            cancelText.setText(cancelStr);
        }
        // The close area and the cancel text behave the same way: each only dismisses, and neither
        // tells mListener.
        RxView.clicks(closeLayout)
                .throttleFirst(300, TimeUnit.MILLISECONDS) // 300毫秒内执行第一次点击事件
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });
        RxView.clicks(cancelText)
                .throttleFirst(300, TimeUnit.MILLISECONDS) // 300毫秒内执行第一次点击事件
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });

        RxView.clicks(toMarket)
                .throttleFirst(300, TimeUnit.MILLISECONDS) // 300毫秒内执行第一次点击事件
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The listener runs before dismiss, so code inside it still sees the
                        // dialog showing.
                        mListener.onClick();
                        dismiss();
                    }
                });
    }


    /**
     * Call this after show(). It dereferences views bound in onCreate, and before that rootView is
     * null. Window height is getConvertHeight(400) and width is getConvertWidthByHeight(280, 400),
     * the same values setRootView gives rootView, so the content matches the window.
     */
    public void resetLayoutParams() {
        getWindow().setLayout( MyScreenUtils.INSTANCE.getConvertWidthByHeight(WIDTH,HEIGHT),  MyScreenUtils.INSTANCE.getConvertHeight(HEIGHT));
        setRootView();
        setImageView();
        setCloseIcon();
        setBottomLayout();
    }


    @Override
    public void show() {
        super.show();
        // Gravity and outside-touch cancelling are set after super.show, on every call. Only
        // outside taps are blocked; the back key can still cancel because cancelable is left at
        // its default.
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }


    private void setRootView() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = MyScreenUtils.INSTANCE.getConvertHeight(HEIGHT);
        layoutParams.width = MyScreenUtils.INSTANCE.getConvertWidthByHeight(WIDTH, HEIGHT);
        rootView.setLayoutParams(layoutParams);
    }


    private void setImageView() {
        // These casts assume the image, close area, close icon and bottom area sit in a
        // RelativeLayout and the two buttons in a LinearLayout. A different parent in the layout
        // XML throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The image takes 260 of the 400 design height, and its width comes from
        // getConvertWidthByHeight(280, 260).
        layoutParams.height = MyScreenUtils.INSTANCE.getConvertHeight(260);
        layoutParams.width = MyScreenUtils.INSTANCE.getConvertWidthByHeight(WIDTH, 260);
        imageView.setLayoutParams(layoutParams);
        // Only the two top corners are rounded, each with the converted radius 14; the bottom
        // corners stay square.
        imageView.setCornerRadius(MyScreenUtils.INSTANCE.getConvertHeight(14), MyScreenUtils.INSTANCE.getConvertHeight(14), 0, 0);
        // The same URL is loaded again after the view is resized; the first load in onCreate used
        // the layout's own size.
        Glide.with(mContext)
                .load(bgImg)
                .apply(GlideHelp.INSTANCE.answerOptions())
                .into(imageView);
    }

    private void setCloseIcon() {
        RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
        // Both sizes go through getConvertHeight, so the 40-unit tap area and its 10-unit icon
        // stay square.
        closeLayoutParams.width = MyScreenUtils.INSTANCE.getConvertHeight(40);
        closeLayoutParams.height = MyScreenUtils.INSTANCE.getConvertHeight(40);
        closeLayout.setLayoutParams(closeLayoutParams);

        RelativeLayout.LayoutParams closeIconParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
        closeIconParams.width = MyScreenUtils.INSTANCE.getConvertHeight(10);
        closeIconParams.height = MyScreenUtils.INSTANCE.getConvertHeight(10);
        closeIcon.setLayoutParams(closeIconParams);
    }

    private void setBottomLayout() {
        // TextView.setTextSize(float) reads its value as sp, so the converted number is applied in
        // scaled pixels.
        int textSize = MyScreenUtils.INSTANCE.getConvertFontSize(14);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toMarket.getLayoutParams();
        layoutParams.height = MyScreenUtils.INSTANCE.getConvertHeight(50);
        toMarket.setLayoutParams(layoutParams);
        toMarket.setTextSize(textSize);
        layoutParams = (LinearLayout.LayoutParams) cancelText.getLayoutParams();
        layoutParams.height = MyScreenUtils.INSTANCE.getConvertHeight(50);
        cancelText.setLayoutParams(layoutParams);
        cancelText.setTextSize(textSize);

        RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom area height of 100 equals the two 50-unit buttons added together.
        bottomParam.height = MyScreenUtils.INSTANCE.getConvertHeight(100);
        bottomLayout.setLayoutParams(bottomParam);
    }


    //设置按钮的点击事件
    public interface OnClickListener {
        /**
         * Because it is declared inside the dialog, this interface takes precedence over
         * DialogInterface.OnClickListener inherited through AlertDialog. As a result, mListener
         * and setOnClickListener use this no-argument form.
         */
        void onClick();
    }

}
