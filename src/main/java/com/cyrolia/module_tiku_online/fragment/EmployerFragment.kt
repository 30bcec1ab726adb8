/*
 * Lets the user type a work unit name and returns it to the host activity. initView prefills the
 * field from the host intent and opens the keyboard. The confirm button checks the trimmed text
 * and finishes with a result, and any edit hides the error hint.
 */
package com.cyrolia.module_tiku_online.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.cyrolia.lib_model.base.fragment.BaseFragment
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.module_tiku_online.R
import com.cyrolia.module_tiku_online.activity.EmployerActivity
import kotlinx.android.synthetic.main.fragment_employer.*

/**
 * 工作单位
 */
class EmployerFragment: BaseFragment() {
    private var employerStr = ""   //工作单位


    override fun initLayoutId(): Int = R.layout.fragment_employer


    // Casts the host to EmployerActivity, so this fragment works only inside that activity.
    override fun initView() {
        (mActivity as EmployerActivity).setDefaultTitle("设置工作单位")
        val mIntent = mActivity.intent
        if (mIntent != null) {
            employerStr = mIntent.getStringExtra("employer_name") ?: ""
        }
        editText.setText(employerStr)
        if (employerStr.isNotEmpty()) {   //有值，就将光标放在最后面
            editText.setSelection(employerStr.length)
        }
        KeyboardUtils.showSoftInput(editText)
        addListener()
    }

    private fun addListener() {
        sureBtn.clickWithTrigger {
            val str = editText.text.toString().trim()
            // Whitespace-only input such as "   " trims to empty, so the hint shows and the screen
            // stays open.
            if(str.isEmpty()){
                hintText.visibility = View.VISIBLE
                return@clickWithTrigger
            }
            val mIntent = Intent()
            mIntent.putExtra("employer_name", editText.text.toString().trim())
            // Returns result code 204 with the trimmed name under "employer_name", the same key
            // used for the incoming value.
            mActivity.setResult(204, mIntent)
            mActivity.finish()
        }
        closeImg.clickWithTrigger {
            employerStr = ""
            editText.setText(employerStr)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Clearing through closeImg also reaches this point, because setText fires the
                // watcher.
                hintText.visibility = View.INVISIBLE
            }
        })


    }





}
