package com.cyrolia.lib_model.bean.app

// 更新app接口文档
data class UpdateAppBean(
     var isupdate:String = "",
     var version:String = "",
     var version_name:String = "",
     var version_downurl:String = "",
     var version_content:String = "",
     var is_ignore:String = "0",
     var is_silent:String = "0",
     var is_auto_install:String = "0",
    //APP大小
    var apk_size:String=""
)
