/*
 * Edit-profile screen that shows the avatar, name, official badge, exam date and work unit, all
 * read from UserUtils. Two fields can be edited. The work unit is picked in a routed activity and
 * returned through onActivityResult. The exam date is picked in a time-picker dialog. Each edit
 * writes the new value into the SpMMKVUtil user store and calls editUserInfo with both the work
 * unit and the exam time, so the other value is resent unchanged. A "modify_user_info_success"
 * event runs initData again to redraw everything from UserUtils.
 */
package com.cyrolia.module_my.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.util.SpMMKVUtil
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.CircleImageView
import com.cyrolia.module_my.R
import com.cyrolia.module_my.contract.EditUserInfoContract
import com.cyrolia.module_my.presenter.EditUserInfoPresenter
import kotlinx.android.synthetic.main.fragment_edit_user_info.*
import java.text.SimpleDateFormat
import java.util.Calendar

class EditUserInfoFragment : BasePresenterFragment<String, EditUserInfoContract.View, EditUserInfoContract.Presenter>()
        , EditUserInfoContract.View {


    /**
     * Returns the field declared below. It is set at construction, so it is ready whenever this is
     * called.
     */
    override fun getPresenter(): EditUserInfoPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_edit_user_info
    }

    var mPresenter: EditUserInfoPresenter = EditUserInfoPresenter()


    override fun initView() {
        super.initView()
        addListener()
    }

    private fun addListener() {
        // Opens the employer picker with request code 204 and passes the name currently shown. The
        // reply is handled in onActivityResult.
        view!!.findViewById<RelativeLayout>(R.id.edit_user_info_gongzuodanwei).clickWithTrigger {
            ARouter.getInstance().build("/online/EmployerActivity")
                    .withString("employer_name", view!!.findViewById<TextView>(R.id.user_gongzuodanwein_name).text.toString())
                    .navigation(mActivity, 204)
        }
        // 选择考研时间
        view!!.findViewById<RelativeLayout>(R.id.edit_user_info_postgraduate_time_layout).clickWithTrigger {
            showExamTimeDialog()
        }
    }

    override fun initData() {
        Glide.with(mActivity)
            .load(UserUtils.getUserIcon())
            .apply(GlideHelp.defaultNoCacheOptions())
            .into(view!!.findViewById<CircleImageView>(R.id.edit_user_info_user_icon))

        // The official badge is loaded through the skin manager so it follows the active skin, and
        // it is hidden for other users.
        if (UserUtils.getBigIsOfficial()) {
            Glide.with(mActivity).load(SkinManager.get().getDrawable(R.drawable.icon_official)).into(iv_official_status)
            iv_official_status.visible()
        } else {
            iv_official_status.gone()
        }
        view!!.findViewById<TextView>(R.id.edit_user_info_user_name).setText(UserUtils.getUserName())
        // The exam time is stored as a string of epoch seconds. "0", null or empty all mean it is
        // unset and show blank. Otherwise it is multiplied by 1000 because SimpleDateFormat.format
        // takes milliseconds.
        view!!.findViewById<TextView>(R.id.user_postgraduate_time).text =
                if (UserUtils.userPostgraduateTime != "0"){
                    if(!UserUtils.userPostgraduateTime.isNullOrEmpty()){
                        val l = UserUtils.userPostgraduateTime.toLong() * 1000
                        SimpleDateFormat("yyyy-MM-dd").format(l)
                    }else{
                        ""
                    }
                }else{
                    ""
                }
        // The placeholder hint is shown whenever the formatted date came out blank.
        if (TextUtils.isEmpty(view!!.findViewById<TextView>(R.id.user_postgraduate_time).getText())) {
            view!!.findViewById<TextView>(R.id.tv_empty_postgraduate_time).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tv_empty_postgraduate_time).visibility = View.GONE
        }
        view!!.findViewById<TextView>(R.id.user_gongzuodanwein_name).setText(UserUtils.userWorkUnit)
        // The literal "选择工作单位" counts as unset, just like empty text. It shows the hint and the
        // lighter gray.
        if (TextUtils.isEmpty(UserUtils.userWorkUnit)||UserUtils.userWorkUnit=="选择工作单位"){
            view!!.findViewById<TextView>(R.id.tv_empty_gongzuodanwein_name).visibility = View.VISIBLE
            SkinManager.get().setTextViewColor(
                view!!.findViewById<TextView>(R.id.user_gongzuodanwein_name),
                R.color.color_AAAAAA
            )
        } else {
            view!!.findViewById<TextView>(R.id.tv_empty_gongzuodanwein_name).visibility = View.GONE
            SkinManager.get().setTextViewColor(
                view!!.findViewById<TextView>(R.id.user_gongzuodanwein_name),
                R.color.gray_666666
            )
        }

    }

    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "modify_user_info_success") {
            initData()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is compared against 204. A missing "employer_name" extra becomes "". The
        // name is displayed, stored under "work_unit", and sent together with the existing exam
        // time.
        if (null != data) {
            if (resultCode == 204) {
                view!!.findViewById<TextView>(R.id.user_gongzuodanwein_name).text =  data.getStringExtra("employer_name")?:""
                SpMMKVUtil.user.encode("work_unit",data.getStringExtra("employer_name")?:"")
                mPresenter.editUserInfo(data.getStringExtra("employer_name")?:"", UserUtils.userPostgraduateTime)
            }
        }
    }


    /**
     * Holds the last picked exam date as epoch seconds in string form, in the same format initData
     * parses back. It is written only by the picker listener.
     */
    private var examTime = "0"
    // 考研时间选择器
    private fun showExamTimeDialog() {
        val selectedDate: Calendar = Calendar.getInstance()
        val endDate: Calendar = Calendar.getInstance()
        selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
        // The selectable range runs from the current moment to December 31 four years later. For
        // year Y, the end is Dec 31 of Y+4.
        endDate.set(selectedDate.get(Calendar.YEAR) + 4, Calendar.DECEMBER, 31)

        // 时间选择器 ，自定义布局
        var pvTime: TimePickerView? = null
        // pvTime is declared before it is built so the layout lambda can refer to it. Those click
        // handlers run only after build has assigned it.
        pvTime = TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
            if(date!=null){
                // Milliseconds are divided by 1000 to match the seconds format used in storage and
                // in initData.
                examTime = (date.time/1000).toString()
                SpMMKVUtil.user.encode("postgraduate_date", examTime)
                // The current work unit is sent with the new time, so the server gets both fields
                // in one request.
                mPresenter.editUserInfo(UserUtils.userWorkUnit,examTime)
                view!!.findViewById<TextView>(R.id.user_postgraduate_time).setText(SimpleDateFormat("yyyy-MM-dd").format(date))
            }
        })
            .setLayoutRes(R.layout.custom_pickview_layout) { v ->
                val tvCancel = v.findViewById<TextView>(R.id.btn_cancel)
                val tvSubmit = v.findViewById<TextView>(R.id.btn_ok)
                val closeIcon = v.findViewById<ImageView>(R.id.close_icon)
                val llBottom = v.findViewById<LinearLayout>(R.id.ll_bottom)
                // When the navigation bar is visible, the bottom button row is lifted by the bar's
                // height so the bar doesn't cover it.
                if (BarUtils.isNavBarVisible(mActivity)) {
                    val params =
                        llBottom.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = BarUtils.getNavBarHeight()
                    llBottom.layoutParams = params
                }
                tvCancel.clickWithTrigger {
                    pvTime?.dismiss()
                }
                tvSubmit.clickWithTrigger {
                    // returnData fires the OnTimeSelectListener above with the wheel's current
                    // date. Only after that does the dialog close.
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                closeIcon.clickWithTrigger {
                    pvTime?.dismiss()
                }
            }
            .setRangDate(selectedDate, endDate)
            .isCyclic(false)
            .setTextColorCenter(if (NightModeUtil.isNightMode()
            ) Color.parseColor("#3982f7") else mActivity.resources.getColor(R.color.blue_3982f7))
            .setTextColorOut(
                if (NightModeUtil.isNightMode()
                )Color.parseColor("#666666") else mActivity.resources.getColor(R.color.gray_cccccc)
            )
            .setBgColor(Color.parseColor(if (NightModeUtil.isNightMode()) "#1A1A1A" else "#FFFFFF"))
            .setTitleBgColor(Color.parseColor(if (NightModeUtil.isNightMode()) "#000000" else "#F8F8F8"))
            .setOutSideCancelable(false)

            .build()



        // Taps outside the picker do not close it because outside cancel is turned off. It closes
        // only through cancel, the close icon or confirm.
        pvTime.show()
    }
}
