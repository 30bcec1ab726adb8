package com.cyrolia.lib_model.bean.app

/**
 * 首页跳转类
 */
data class HomeJumpBean(val parentPos:Int,val childPos:Int,var parentId:String = "",var childId:String = "")
