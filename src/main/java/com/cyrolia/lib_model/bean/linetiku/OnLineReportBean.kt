/*
 * Wraps the report entries; the reference is fixed, but the ArrayList stays mutable.
 */
package com.cyrolia.lib_model.bean.linetiku

import java.util.ArrayList

data class OnLineReportBean(val list: ArrayList<OnLineReportData>)
