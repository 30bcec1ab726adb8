/*
 * Turns the update-check JSON into an XUpdate UpdateEntity by reading the
 * BaseObjectDto<UpdateAppBean> envelope and comparing the server version code with the installed
 * one. The isupdate and is_silent strings then set the entity's update, ignore, force and silent
 * flags. Parsing is synchronous, and the callback overload is empty.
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
 * 更新版本 自定义策略类
 */
class CustomUpdateParser : IUpdateParser {
    override fun parseJson(json: String): UpdateEntity? {
        val updateApp = GsonUtils.fromJson<BaseObjectDto<UpdateAppBean>>(
            json,
            object : TypeToken<BaseObjectDto<UpdateAppBean>>() {}.type
        )
        val data = updateApp.data
        if (data != null && data is UpdateAppBean) {
            // version must hold an integer, since toInt throws on any other text and nothing here
            // catches it.
            val versionCode = data.version.toInt()
            // isupdate "3" turns the update off outright, and "1" forces it and makes it
            // unignorable. With "2", a server version of 12 over an installed 10 gives an optional
            // update.
            return UpdateEntity()
                .setHasUpdate("3" != data.isupdate && versionCode > AppUtils.getAppVersionCode())
                .setIsIgnorable("1" != data.isupdate)
                .setForce("1" == data.isupdate)
                .setIsSilent("1" == data.is_silent)
                .setIsAutoInstall(true)
                .setVersionCode(versionCode).setVersionName(data.version_name)
                .setUpdateContent(data.version_content)
                .setDownloadUrl(data.version_downurl).run {
                    // A non-numeric apk_size is only logged, and the size stays unset.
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
        // When the envelope carries no data, the method returns null instead of an entity.
        return null
    }

    override fun isAsyncParser(): Boolean {
        return false
    }

    override fun parseJson(json: String, callback: IUpdateParseCallback) {

    }



}
