package com.cyrolia.lib_model.bean.linetiku

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.greendao.converter.PropertyConverter

/**
 * A question bank the user has picked (greenDAO entity, table TI_KU_ONLINE_TAB_INFO, see
 * TiKuOnlineTabInfoDao). type 1 is the guest list and 2 the logged-in user's list; a bank appears
 * at most once per type. The constructor order is the column order the DAO reads.
 */
class TiKuOnlineTabInfo(
    var tiku_id: String = "",
    var app_id: String = "",
    var app_type: String = "",
    var title: String = "",
    var short_title: String = "",
    var check_title: String = "",
    var type: Int = 0,
    var user_profile: List<String>? = null
) {

    /** Stores user_profile as a JSON array in one text column. */
    class StringListConverter : PropertyConverter<List<String>?, String?> {
        override fun convertToEntityProperty(databaseValue: String?): List<String>? =
            if (databaseValue == null) null
            else Gson().fromJson(databaseValue, object : TypeToken<List<String>>() {}.type)

        override fun convertToDatabaseValue(entityProperty: List<String>?): String? =
            if (entityProperty == null) null else Gson().toJson(entityProperty)
    }
}
