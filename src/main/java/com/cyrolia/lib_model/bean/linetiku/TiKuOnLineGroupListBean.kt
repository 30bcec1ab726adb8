/*
 * Wraps top-level TiKuOnLineGroupBean entries, each nesting its own second-level list.
 */
package com.cyrolia.lib_model.bean.linetiku

/**
 * 两级竖向筛选列表类
 */
class TiKuOnLineGroupListBean {
    var list: List<TiKuOnLineGroupBean> = ArrayList()
}
