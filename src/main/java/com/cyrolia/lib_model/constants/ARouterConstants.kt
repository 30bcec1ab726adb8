package com.cyrolia.lib_model.constants

import com.cyrolia.lib_model.arouter.ARouterPersonal

/**
 * 订单列表按钮用到的路由
 */
object ARouterConstants {
    /** 在线客服 */
    const val SERVICE_CHAT = ARouterPersonal.CustomCenterActivity

    /** 订单详情 */
    const val ACTIVITY_MY_ORDER_DETAIL = ARouterPersonal.MyOrderDetailActivity

    /** 订单评价 */
    const val PL_COM_ORDER_COMMENT = ARouterPersonal.AppraiseActivity

    /** 课程（考试）分数；应用内没有这个页面，ARouter 找不到目标时不跳转 */
    const val ACTIVITY_COURSE_SCORE = "/course/CourseScoreActivity"
}
