/*
 * Shows the account cancellation notice and gates the confirm button behind an acknowledgement
 * checkbox. The checkbox listener only recolours the button, and the confirm handler checks the
 * box state again itself. When the box is ticked, the handler asks for confirmation in a dialog
 * and, if a phone number is known, moves the host activity on to the code fragment.
 */
package com.cyrolia.module_my.fragment

import android.widget.CheckBox
import android.widget.LinearLayout

import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.module_my.R
import com.cyrolia.module_my.activity.AccountCancellationActivity

class AccountCancellationFragment : BaseFragment() {
    override fun initLayoutId(): Int = R.layout.fragment_account_cancellation

    override fun initView() {
        requireView().findViewById<CheckBox>(R.id.cb_check_box)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<RoundButton>(R.id.rb_confirm_cancel)
                        .setBtnSolidColor(SkinManager.get().getColor(R.color.color_f15949))
                } else {
                    requireView().findViewById<RoundButton>(R.id.rb_confirm_cancel)
                        .setBtnSolidColor(SkinManager.get().getColor(R.color.gray_cccccc))
                }
            }

        // Toggling the box from the whole row fires the change listener above, so the button
        // colour follows.
        requireView().findViewById<LinearLayout>(R.id.ll_check).clickWithTrigger {
            requireView().findViewById<CheckBox>(R.id.cb_check_box).isChecked = !requireView().findViewById<CheckBox>(R.id.cb_check_box).isChecked
        }

        requireView().findViewById<RoundButton>(R.id.rb_confirm_cancel).clickWithTrigger {
            if (requireView().findViewById<CheckBox>(R.id.cb_check_box).isChecked) {
                // The flow continues only when the dialog listener is called with false.
                DialogHelper.showDialog(mActivity, "确定要注销乐在题中账号吗?", "确定注销", "暂不注销", true, listener = {
                    if (!it) {
                        val phone = UserUtils.userPhone
                        // An empty phone number shows a toast and leaves the user here. Otherwise
                        // the cast below requires the host to be AccountCancellationActivity and
                        // throws ClassCastException if it is not.
                        if (phone.isEmpty()){
                            ToastUtils.showShort("获取手机号失败")
                        }else {
                            (mActivity as AccountCancellationActivity).skipToFragment(
                                this, AccountCancellationCodeFragment()
                            )
                        }
                    }
                })
            } else {
                // An unticked box shows this hint and opens no dialog.
                ToastUtils.showShort("请勾选\"我已认真阅读账号注销须知\"")
            }
        }
    }
}
