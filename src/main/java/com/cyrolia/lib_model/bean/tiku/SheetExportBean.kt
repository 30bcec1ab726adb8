/*
 * Declares six nullable mutable string properties for export details, and every implementer must
 * provide storage for them.
 */
package com.cyrolia.lib_model.bean.tiku

interface SheetExportBean {
  var export_file_name: String?
  var export_file_url: String?
  var export_guide_url: String?
  var export_is_unlock: String?
  var export_service_id: String?
  var im_class_id: String?
}
