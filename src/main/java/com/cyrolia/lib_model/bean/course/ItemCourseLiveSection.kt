package com.cyrolia.lib_model.bean.course

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * Section row of the vertical live list: a header holding "year-month", or a live item in t.
 */
class ItemCourseLiveSection : SectionEntity<ItemCourseLiveDate> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(t: ItemCourseLiveDate) : super(t)
}
