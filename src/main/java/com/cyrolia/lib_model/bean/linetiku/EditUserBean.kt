/*
 * Holds a user's profile and account settings, with most flags and levels kept as numeric codes in
 * strings. Instances can be saved or passed on through Java serialization.
 */
package com.cyrolia.lib_model.bean.linetiku

import java.io.Serializable

/**
 * Every field is a mutable var, so the generated equals and hashCode change whenever a field is
 * reassigned. Only is_have_password, is_choose_apptype and big_user_id lack defaults, so every
 * constructor call must supply them.
 */
data class  EditUserBean(
    //绑定手机号
    var mobile_desc: String? = "",
    var token: String = "",
    //微信号
    var weicode: String? = "",
    //用户头像url
    var avatar: String? = "",
    //昵称
    var nickname: String? = "",
    var user_id: String? = "",
    //用户等级(2:初级师/药士，3:主管技师/主管护师/主管药师)
    var app_type: String? = "",

    //报考专业id
    var postgraduate_id: String? = "",
    //报考专业名字
    var postgraduate_name: String? = "",
    //报考专业类别id
    var postgraduate_major_id: String? = "",
    //报考专业类别名字
    var postgraduate_major_name: String? = "",
    //中专院校id
    var colleges_id: String? = "",
    //中专院校名字
    var colleges_name: String? = "",
    //中专专业id
    var major_id: String? = "",
    //中专专业名字
    var major_name: String? = "",
    //工作单位
    var work_unit_hospital: String? = "",
    //当前学历(1：中专，2：专科，3：本科, 4：硕士,5：博士)
    var education: String? = "",
    //现就职医院等级( 1：三级甲等医院，2：三级乙等以下医院及以上，2：三级乙等以下医院)
    var hospital: String? = "",
    //参加考试的时间
    var test_time: String? = "",
    //已工作的时间(2:参加初级考试用，1：参加主管考试用)
    var work_time: String? = "",
    //(1:中专,2:非中专
    var identity: String? = "",
    //(0不是官方题库， 1是官方题库)
    var is_official: String? = "",
    //(0不是删除错题， 1是删除错题)
    var is_remove_wrong: String? = "",
    //(0不是已填写密码，1是已填写密码)
    var is_have_password: String?,
    //0是未选择用户类型，1是已选择用户类型
    var is_choose_apptype: String?,
    var big_user_id: String?,
    //"微信用户ID"
    var westernmd_1011_userid: String? = "",
    //"登录密码"
    var password: String? = "",
    //"登录密码盐"
    var password_salt: String? = "",
    var status: String? = "",
    var last_time: String? = "",
    var is_edit: String? = "",
    var last_app_id: String? = "",
    var registration_id: String? = "",
    var uuid: String? = "",
    var postgraduate_date: String? = "",
    var postgraduate_date_down: String? = "",
    // 0代表还不是代理  1代理
    var is_agent: String? = ""

) : Serializable {
    /**
     * A const val in a companion object compiles to a private static final field on EditUserBean,
     * which is where Java serialization looks for the version id.
     */
    companion object {
        /**
         * If this number changes, data serialized under the old value throws InvalidClassException
         * when read back.
         */
        private const val serialVersionUID = -8674298926017303014L
    }

}
