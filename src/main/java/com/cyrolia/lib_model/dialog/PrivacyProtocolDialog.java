/*
 * Presents a consent dialog with a title naming the app, a body text whose two fixed character
 * ranges become links, and agree and disagree buttons. onCreate inflates the layout and turns the
 * body into a SpannableString with clickable, recolored ranges. Each range opens an ARouter
 * web-view route with a title and a URL from Constants. It then sets the window to 280dp centered
 * and wires the buttons. Each button reports its choice to the listener passed to the constructor
 * and then dismisses.
 */
package com.cyrolia.lib_model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.wind.me.xskinloader.SkinManager;
import com.cyrolia.lib_model.Constants;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.util.Util;
import com.cyrolia.lib_model.widget.RoundButton;

public class PrivacyProtocolDialog extends Dialog {

    /**
     * Must be non-null, because both buttons call it without a check.
     */
    private OnPrivacyProtocolClickListener mListener;//设置dialog监听事件
    private Context context;
    private LayoutInflater mLayoutinflater;
    private TextView titleTextView;
    private TextView tv_content;
    private RoundButton rb_agree;
    private TextView tv_un_agree;

    public PrivacyProtocolDialog(Context context, OnPrivacyProtocolClickListener mListener) {
        super(context, R.style.JPushDialogStyle);
        this.context = context;
        mLayoutinflater = LayoutInflater.from(context);
        this.mListener = mListener;
    }

    public interface OnPrivacyProtocolClickListener {
        void agree(Boolean isAgree);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = mLayoutinflater.inflate(R.layout.dialog_privacy_protocol, null);
        setContentView(view);


        //获得控件
        tv_content = view.findViewById(R.id.tv_content);
        rb_agree = view.findViewById(R.id.rb_agree);
        tv_un_agree = view.findViewById(R.id.tv_un_agree);
        titleTextView = view.findViewById(R.id.title_textView);
        // The agree button color is read through SkinManager, so it follows the loaded skin.
        rb_agree.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_2A64F5));

        titleTextView.setText("欢迎使用" + Util.INSTANCE.getAppKey(context, Util.APPKEYTYPE.APP_NAME) + "App");
        // Offsets 26–31 and 33–39 are end-exclusive character positions in the layout's tv_content
        // text. If that text changes, the links cover the wrong characters, and text shorter than
        // 39 characters makes setSpan throw IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(tv_content.getText());
        // Opens the local web view screen with the agreement title and URL. Taps reach this span
        // only because LinkMovementMethod is set below.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/module_model/LocalWebViewActivity")
                        .withString("web_view_title","用户协议")
                        .withString("web_view_url", Constants.INSTANCE.getUserAgreementUrl())
                        .navigation();
            }
        }, 26, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This color span uses the same range as the click span, so the linked characters are
        // drawn in blue_0081e3.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_0081e3)), 26, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/module_model/LocalWebViewActivity")
                        .withString("web_view_title","隐私政策")
                        .withString("web_view_url", Constants.INSTANCE.getPrivacyUrl())
                        .navigation();
            }
        }, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_0081e3)), 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Only outside taps are ignored. A back-key cancel still dismisses the dialog without
        // calling mListener.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams dialogParams = this.getWindow().getAttributes();
        // Only the width is fixed in dp. setAttributes is needed for the changed copy to reach the
        // window.
        dialogParams.width = SizeUtils.dp2px(280);
        dialogParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(dialogParams);
        setOnClick();
    }

    private void setOnClick() {
        rb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives true here and false from the other button, and it runs
                // before dismiss.
                mListener.agree(true);
                dismiss();
            }
        });

        tv_un_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.agree(false);
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
