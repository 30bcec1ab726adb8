/*
 * A section-list entry: isHeader marks header rows, and t holds an optional Sheet that stays null
 * until it is set.
 */
package com.cyrolia.module_tiku_online.bean

import com.cyrolia.lib_model.bean.online.Sheet
import com.cyrolia.library.adapter.base.entity.SectionEntity

class MockaoGroupBean(override val isHeader: Boolean, var title: String) : SectionEntity {

    var t: Sheet? = null
}
