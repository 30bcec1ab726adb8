package com.cyrolia.lib_model.bean.tiku

/**
 * @des 随机模考标签信息
 */
data class RandFlowTag(var name: String, val isAll: Boolean, val isLock: Boolean, val tag: Any?)
