package com.cyrolia.lib_model.help

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kongzue.dialog.v3.CustomDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.adapter.AdapterGagAndDelDay
import com.cyrolia.lib_model.bean.login.VerifyCodeBean
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.inVisible
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.grid
import kotlin.jvm.internal.Ref

/** 对话框帮助类 */

class DialogHelper {


    /** 显示修改手机号或者微信号的对话框 */
    fun showChangePhoneOrWxDialog(
        context: Context,
        wxName: String,
        wxAvatar: String,
        changeWxClick: () -> Unit,
        changePhoneClick: () -> Unit
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.dialog_change_phone_or_wx
            ) { dialog: CustomDialog, view: View ->
                view.findViewById<CardView>(R.id.cv_c_p_w)
                    .setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                view.findViewById<TextView>(R.id.tv_c_p_w_des)
                    .setText(
                        SpanUtils()
                            .append("·")
                            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
                            .append(" 该手机号已绑定微信：【$wxName】")
                            .create()
                    )
                view.findViewById<TextView>(R.id.tv_c_p_w_des_1)
                    .setText(
                        SpanUtils()
                            .append("·")
                            .setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
                            .append(" 为保证答题记录安全，请使用昵称为【$wxName】的微信号登录。")
                            .create()
                    )
                val avatar = view.findViewById<RoundedImageView>(R.id.riv_c_p_w_avatar)
                Glide.with(context)
                    .load(wxAvatar)
                    .apply(GlideHelp.defaultAuidoPlayOptions())
                    .into(avatar)
                avatar.applyNightMode()

                view.findViewById<View>(R.id.tv_c_p_w_wx).clickWithTrigger {
                    dialog.doDismiss()
                    changeWxClick.invoke()
                }
                view.findViewById<View>(R.id.tv_c_p_w_phone).clickWithTrigger {
                    dialog.doDismiss()
                    changePhoneClick.invoke()
                }
            }.setCancelable(false)
        }
    }

    /** 显示删除评论或者删除评论并禁言的对话框 */
    fun showGagAndDelDialog(
        context: Context,
        delClick: () -> Unit,
        gagDelClick: (String, String) -> Unit,
        hideGagDel: Boolean = false,
        des: Boolean = false,
        selectedDay: String = ""
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,  //上下文
                R.layout.dialog_gag_del  //布局文件
            ) { dialog: CustomDialog, v: View ->
                var isGagDel = false
                v.findViewById<CardView>(R.id.cardView)
                    .setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                if (des) {
                    v.findViewById<TextView>(R.id.tv_des_1).text = "仅删除此评论"
                    v.findViewById<TextView>(R.id.tv_des_2).text = "删除评论并禁言此用户"
                }
                if (hideGagDel) {
                    isGagDel = true
                    v.findViewById<TextView>(R.id.tv_gag_del)
                        .background = SkinManager.get().getDrawable(R.drawable.icon_select_yes)
                    v.findViewById<TextView>(R.id.tv_del)
                        .background = SkinManager.get().getDrawable(R.drawable.icon_select_no)
                    val ll: LinearLayout = v.findViewById(R.id.ll_day)
                    ll.visible()
                }
                val rvDay = v.findViewById<RecyclerView>(R.id.rv_day).grid(4)
                val daysList = arrayListOf("1天", "3天", "7天", "2周", "1月", "3月", "1年", "3年")
                val adapterDay = AdapterGagAndDelDay().apply {
                    setNewInstance(daysList)
                    setOnItemClickListener { _, _, position ->
                        setSelectPosition(position)
                    }
                    if (selectedDay.checkNotEmpty() && daysList.contains(selectedDay)) {
                        setSelectPosition(daysList.indexOf(selectedDay))
                    }
                }
                rvDay.adapter(adapterDay)
                val delTv = v.findViewById<TextView>(R.id.tv_del)
                val gagDel = v.findViewById<TextView>(R.id.tv_gag_del)
                val llDay = v.findViewById<LinearLayout>(R.id.ll_day)
                val llNormalDel = v.findViewById<LinearLayout>(R.id.ll_del)
                val llGagDel = v.findViewById<LinearLayout>(R.id.ll_gag_del)



                llNormalDel.clickWithTrigger {
                    if (isGagDel) {
                        isGagDel = false
                        gagDel.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_no)
                        delTv.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_yes)
                        llDay.inVisible()
                    }
                }
                llGagDel.clickWithTrigger {
                    if (!isGagDel) {
                        isGagDel = true
                        gagDel.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_yes)
                        delTv.background =
                            SkinManager.get()
                                .getDrawable(R.drawable.icon_select_no)
                        llDay.visible()
                    }
                }

                v.findViewById<View>(R.id.tv_left).clickWithTrigger {
                    dialog.doDismiss()
                }
                v.findViewById<View>(R.id.tv_right).clickWithTrigger {
                    dialog.doDismiss()
                    if (isGagDel) {
                        val adapter =
                            v.findViewById<RecyclerView>(R.id.rv_day).adapter as AdapterGagAndDelDay
                        val selectDay = adapter.getSelectDay()
                        var day = when (selectDay) {
                            "3天" -> "3"
                            "7天" -> "7"
                            "2周" -> "14"
                            "1月" -> "30"
                            "3月" -> "90"
                            "1年" -> "365"
                            "3年" -> "1095"
                            else -> "1"
                        }
                        gagDelClick.invoke(selectDay, day)
                    } else {
                        delClick.invoke()
                    }
                }
            }.setCancelable(false)
        }
    }


    fun verifyCodeDialog(
        context: Context,
        verifyData: VerifyCodeBean,
        success: (String) -> Unit,
        refresh: (((VerifyCodeBean) -> Unit) -> Unit)  //返回一个回调,  接收一个新验证码一个回调
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_verify_code
            ) { dialog: CustomDialog, view: View ->
                val currentCode = Ref.ObjectRef<String>().apply { element = verifyData.code }

                Glide.with(view)
                    .load(verifyData.captcha)
                    .apply(
                        RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(view.findViewById<ImageView>(R.id.dialog_verify_img))

                view.findViewById<EditText>(R.id.dialog_verify_input_code).setText("")

                view.findViewById<View>(R.id.dialog_verify_close_img).clickWithTrigger {
                    dialog.doDismiss()
                }

                view.findViewById<View>(R.id.dialog_verify_refresh_img)
                    .clickWithTrigger {
                        view.findViewById<EditText>(R.id.dialog_verify_input_code).setText("")
                        refresh.invoke {
                            currentCode.element = it.code
                            Glide.with(view)
                                .load(it.captcha)
                                .apply(
                                    RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                )
                                .into(view.findViewById<ImageView>(R.id.dialog_verify_img))
                        }
                    }

                view.findViewById<EditText>(R.id.dialog_verify_input_code)
                    .addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        override fun afterTextChanged(s: Editable?) {
                            if (!TextUtils.isEmpty(s.toString())) {
                                if (s.toString() == currentCode.element) {
                                    dialog.doDismiss()
                                    success.invoke(s.toString())
                                }
                            }
                        }
                    })
            }.setCancelable(false)
        }
    }


}
