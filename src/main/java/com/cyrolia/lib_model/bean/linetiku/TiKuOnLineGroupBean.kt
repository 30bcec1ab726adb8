package com.cyrolia.lib_model.bean.linetiku

import java.io.Serializable

/**
 * 两级竖向筛选列表（选择年限）
 */
class TiKuOnLineGroupBean : Serializable{
    var isCheck: Boolean = false
    /**
     * Stored as is, not computed from the children here.
     */
    var select_count: Int = 0//选中个数
    var id: String = ""
    var title: String = ""
    /**
     * Children reuse this class, so each nested group is also Serializable.
     */
    var list: List<TiKuOnLineGroupBean> = ArrayList<TiKuOnLineGroupBean>() //第二级组
    var app_type: String = ""//1章节练习 2历年真题 11简答题 12案例分析题 7模拟试卷 10新增题库
    var app_id: String = ""//用户职称职业
    var user_profile: List<String> = ArrayList()


    //通用筛选字段
    var short_title: String = ""
    var check_title: String = ""//选中年份展示title
}
