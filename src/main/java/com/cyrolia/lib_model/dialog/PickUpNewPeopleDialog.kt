/*
 * Shows a non-cancelable popup with a rounded background image, invite-progress text and one share
 * button that runs a caller-supplied listener and then closes the popup. The constructor only
 * stores the image URL and the two counts, kept as strings. onCreate inflates the layout, binds
 * the views, picks which button and text to show from the counts, loads the image and wires the
 * clicks. resetLayoutParams resizes the window and its children through the MyScreenUtils
 * converters. It reads views bound in onCreate, so it must run after onCreate, for example after
 * show().
 */
package com.cyrolia.lib_model.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertFontSize
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertHeight
import com.cyrolia.lib_model.util.MyScreenUtils.getConvertWidthByHeight
import java.util.concurrent.TimeUnit

class PickUpNewPeopleDialog : AlertDialog {
    private var mContext: Context? = null
    private var bgImgUrl: String? = null
    /**
     * Both counts stay strings: they are compared with "0" or empty and are only parsed with toInt
     * where a number is needed.
     */
    private var totalPeople: String? = null
    private var invitePeople: String? = null
    /**
     * Assigned once in the constructor from the given context, so a null context fails there
     * rather than at inflation.
     */
    private val mLayoutinflater
            : LayoutInflater


    private var tv_close: TextView? = null
    private var tv_line: TextView? = null
    private var tv_content: TextView? = null
    private var tv_invite_num: TextView? = null
    private var tv_total_num: TextView? = null
    private var tv_pick_new_people: TextView? = null
    private var tv_continue_pick: TextView? = null
    private var riv_bg: RoundedImageView? = null
    private var textLayout: LinearLayout? = null

    /**
     * Read at tap time, so it may be set any time before a tap; when it is null, the share buttons
     * just dismiss.
     */
    private var mShareListener: (() -> Unit)? = null

    /**
     * Later code dereferences mContext with !!, so callers must pass a real context despite the
     * nullable type.
     */
    constructor(
        mContext: Context?,
        bgImgUrl: String?,
        totalPeople: String?,
        invitePeople: String?
    ) : super(
        mContext,
        R.style.WXServiceDialog
    ) {
        this.mContext = mContext
        this.bgImgUrl = bgImgUrl
        this.totalPeople = totalPeople
        this.invitePeople = invitePeople
        mLayoutinflater = LayoutInflater.from(mContext)
    }

    fun setShareListener(lis: (() -> Unit)?) {
        mShareListener = lis
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view: View = mLayoutinflater.inflate(R.layout.dialog_pick_up_new_people, null)
        setContentView(view)

        tv_close = view.findViewById(R.id.tv_close)
        tv_line = view.findViewById(R.id.tv_line)
        tv_content = view.findViewById(R.id.tv_content)
        tv_invite_num = view.findViewById(R.id.tv_invite_num)
        tv_total_num = view.findViewById(R.id.tv_total_num)
        tv_pick_new_people = view.findViewById(R.id.tv_pick_new_people)
        tv_continue_pick = view.findViewById(R.id.tv_continue_pick)
        riv_bg = view.findViewById(R.id.riv_bg)
        textLayout = view.findViewById(R.id.text_layout)
        //禁止点击屏幕空白区域取消窗体
        setCanceledOnTouchOutside(false)

        // Only the exact string "0" selects the first-time button; null, "" or any other value
        // selects the continue button. Only one of the two is made visible here.
        if (invitePeople != "0") {
            tv_continue_pick?.visibility = View.VISIBLE
        } else {
            tv_pick_new_people?.visibility = View.VISIBLE
        }

        // totalPeople must be non-null and any non-empty count numeric, or this throws. Once the
        // invitee target is met (e.g. invited "5" of total "5"), both count lines are hidden.
        if (totalPeople!!.isNotEmpty()
            && !invitePeople.isNullOrEmpty()
            && invitePeople!!.toInt() >= totalPeople!!.toInt()
        ) {
            tv_invite_num?.visibility = View.GONE
            tv_total_num?.visibility = View.GONE
        } else {
            // Null, empty or "0" invitees produce the target-only message built from totalPeople.
            // For example, total "5" shows the invite target of 5 with 5 highlighted.
            if (invitePeople == "0" || invitePeople.isNullOrEmpty()) {
                tv_invite_num?.visibility = View.VISIBLE
                tv_total_num?.visibility = View.VISIBLE
                val descriptionBuilder = SpanUtils()
                    .append("邀请")
                    .append(totalPeople.toString())
                    .setForegroundColor(mContext!!.resources.getColor(R.color.color_FFA55D))
                    .append("人注册")
                    .create()

                tv_invite_num?.text = descriptionBuilder
                tv_total_num?.text = "· 即可为您解锁此内容 ·"

            } else {
                tv_invite_num?.visibility = View.VISIBLE
                tv_total_num?.visibility = View.VISIBLE
                // Reached only when the invitee count is non-empty, not "0" and below the total,
                // so a progress message fits.
                tv_invite_num?.text = "您已成功邀请了${invitePeople}位好友"


                // The remaining count is total minus invited: total "5" and invited "2" gives
                // "3人". Because invited is below total here, the result is at least 1.
                val buildValueGood = SpanUtils()
                    .append("· 再邀请")
                    .append(totalPeople!!.toInt().minus(invitePeople!!.toInt()).toString() + "人")
                    .setForegroundColor(mContext!!.resources.getColor(R.color.color_FFA55D))
                    .append("即可成功解锁 ·")
                    .create()

                tv_total_num?.text = buildValueGood
            }
        }

        // setImageView loads the same URL again after resizing, so the image is requested twice
        // when resetLayoutParams is called.
        Glide.with(mContext!!).load(bgImgUrl).apply(GlideHelp.defaultOptions())
            .into(riv_bg!!)

        setOnClick()
    }


    /**
     * Close only dismisses and never calls the listener. The two share buttons behave the same
     * way, each letting through the first tap in any 300 ms window.
     */
    private fun setOnClick() {
        tv_close!!.setOnClickListener {
            dismiss()
        }

        // throttle repeated taps on the share buttons
        RxView.clicks(tv_continue_pick!!).throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                mShareListener?.invoke()
                dismiss()
            }

        RxView.clicks(tv_pick_new_people!!).throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                mShareListener?.invoke()
                dismiss()
            }

    }


    /**
     * The window height is the converted 478 units, and its width comes from the 280:478 ratio at
     * that height. Each helper casts a view's layoutParams to its parent's type. The views must
     * therefore sit in a RelativeLayout, except tv_total_num, which sits in a LinearLayout. A
     * different parent, or views not yet bound, makes the cast throw.
     */
    fun resetLayoutParams() {
        val dialogWindow = window
        dialogWindow!!.setLayout(
            getConvertWidthByHeight(280f, 478f),
            getConvertHeight(478f)
        )

        setVerticalLine()
        setCloseIcon()
        setImageView()
        setTextLayout()
        setBottomLayout()


    }

    private fun setVerticalLine() {
        val layoutParam = tv_line?.layoutParams as RelativeLayout.LayoutParams
        layoutParam.height = getConvertHeight(80f)
        layoutParam.marginEnd = getConvertHeight(15f)
        tv_line?.layoutParams = layoutParam

    }

    //设置关闭图标
    private fun setCloseIcon() {
        val layoutParam = tv_close?.layoutParams as RelativeLayout.LayoutParams
        layoutParam.width = getConvertHeight(30f)
        layoutParam.height = getConvertHeight(30f)
        tv_close?.layoutParams = layoutParam
    }

    private fun setImageView() {
        val layoutParam = riv_bg?.layoutParams as RelativeLayout.LayoutParams
        // Width and height come from the same 280:360 proportion, so the image keeps its aspect
        // ratio on any screen.
        layoutParam.width = getConvertWidthByHeight(280f, 360f)
        layoutParam.height = getConvertHeight(360f)
        layoutParam.topMargin = getConvertHeight(57f)
        riv_bg?.layoutParams = layoutParam

        val dimension = getConvertHeight(14f).toFloat()
        // All four corners share one radius, scaled from 14 units like the other dimensions.
        riv_bg?.setCornerRadius(dimension, dimension, dimension, dimension)

        Glide.with(mContext!!).load(bgImgUrl).apply(GlideHelp.defaultOptions())
            .into(riv_bg!!)
    }

    private fun setTextLayout() {
        val layoutParam = textLayout?.layoutParams as RelativeLayout.LayoutParams
        layoutParam.width = getConvertWidthByHeight(255f, 85f)
        layoutParam.height = getConvertHeight(85f)
        layoutParam.bottomMargin = getConvertHeight(74f)
        textLayout?.layoutParams = layoutParam


        // Both count lines use the same converted size of 14 so that they stay matched when the
        // screen scale changes.
        tv_invite_num?.textSize = getConvertFontSize(14).toFloat()


        val layoutParam2 = tv_total_num?.layoutParams as LinearLayout.LayoutParams
        layoutParam2.topMargin = getConvertHeight(13f)
        tv_total_num?.layoutParams = layoutParam2

        tv_total_num?.textSize = getConvertFontSize(14).toFloat()
    }

    /**
     * Both buttons get identical size and margin, so either one fills the same slot.
     */
    private fun setBottomLayout() {
        val layoutParam = tv_pick_new_people?.layoutParams as RelativeLayout.LayoutParams
        layoutParam.width = getConvertWidthByHeight(221.5f, 40.5f)
        layoutParam.height = getConvertHeight(40.5f)
        layoutParam.topMargin = getConvertHeight(20f)
        tv_pick_new_people?.layoutParams = layoutParam

        val layoutParam2 = tv_continue_pick?.layoutParams as RelativeLayout.LayoutParams
        layoutParam2.width = getConvertWidthByHeight(221.5f, 40.5f)
        layoutParam2.height = getConvertHeight(40.5f)
        layoutParam2.topMargin = getConvertHeight(20f)
        tv_continue_pick?.layoutParams = layoutParam2
    }


}
