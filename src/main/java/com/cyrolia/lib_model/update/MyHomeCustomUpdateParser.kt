/*
 * Maps the update-check JSON to an UpdateEntity the same way CustomUpdateParser does, with two
 * differences. An update is offered whenever the server version code exceeds the installed one,
 * and it can never be ignored. isupdate only decides whether the update is forced, and is_silent
 * sets silent install.
 */
package com.cyrolia.lib_model.update

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.app.UpdateAppBean
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.listener.IUpdateParseCallback
import com.xuexiang.xupdate.proxy.IUpdateParser

/**
 * 在线更新
 */
class MyHomeCustomUpdateParser : IUpdateParser {
    override fun parseJson(json: String): UpdateEntity? {
        val updateApp = GsonUtils.fromJson<BaseObjectDto<UpdateAppBean>>(
            json,
            object : TypeToken<BaseObjectDto<UpdateAppBean>>() {}.type
        )
        val data = updateApp.data

        if (data != null) {
            // version must be an integer string, since toInt throws on anything else and nothing
            // here catches it.
            val serverVersionCode = data.version.toInt()
            val versionCode = AppUtils.getAppVersionCode()
            // Unlike CustomUpdateParser, isupdate "3" does not suppress the update. A server
            // version of 12 over an installed 10 reports an update for any isupdate value, and it
            // is forced only when isupdate is "1".
            return UpdateEntity()
                .setHasUpdate(serverVersionCode > versionCode)
                .setIsIgnorable(false)
                .setForce("1" == data.isupdate)
                .setIsSilent("1" == data.is_silent)
                .setIsAutoInstall(true)
                .setVersionCode(serverVersionCode)
                .setVersionName(data.version_name)
                .setUpdateContent(data.version_content)
                .setDownloadUrl(data.version_downurl).run {
                    // The size is set only when apk_size is non-empty and parses as a Long, and a
                    // parse failure is only logged.
                    if (!StringUtils.isEmpty(data.apk_size)) {
                        try {
                            this.size = data.apk_size.toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    this
                }
        }

        // When the envelope carries no data, the method returns null, so no entity is produced.
        return null
    }

    override fun isAsyncParser(): Boolean {
        return false
    }

    override fun parseJson(json: String, callback: IUpdateParseCallback) {

    }


}
