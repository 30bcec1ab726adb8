/*
 * Converts question-bank beans into the forms used for the answer cache and for tab lists. Each
 * converter copies fields one to one and returns null for null input. getTabInfoBeanList runs the
 * group converter over a whole list, drops nulls and gives every tab the same type.
 */
package com.cyrolia.lib_model.util

import com.cyrolia.lib_model.bean.linetiku.OnlineQuestionBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.cyrolia.lib_model.bean.tiku.OnlineUserAnswerCacheBean

object TransUtils {
    fun questionBeanToOnlineCacheBean(
        bean: OnlineQuestionBean?,
        keyId: String,
        sheetType: String,
        appType: String,
        tabType: String
    ): OnlineUserAnswerCacheBean? {
        if (bean == null) {
            return null
        }
        return OnlineUserAnswerCacheBean().apply {
            question_id = bean.question_id
            right_answer = bean.answer
            answer = bean.user_answer
            user_id = UserUtils.getBigUserID()
            is_right = bean.is_right
            // Whole seconds as a string, so 1234567 ms becomes "1234".
            ctime = (System.currentTimeMillis() / 1000).toString()
            score = bean.score
            app_type = appType
            key_id = keyId
            sheet_type = sheetType
            // Only a tab type of exactly "100" marks the answer's source as "2"; any other value
            // gives "1".
            from = if (tabType == "100") {
                "2"
            } else {
                "1"
            }
        }
    }

    fun getTabInfoBeanList(
        list: List<TiKuOnLineGroupBean>?,
        tabType: Int
    ): MutableList<TiKuOnlineTabInfo> {
        val resultList = mutableListOf<TiKuOnlineTabInfo>()
        // A null list yields an empty mutable list rather than null.
        list?.forEach {
            tikuGroupBeanToTabInfoBean(it, tabType)?.let { it1 -> resultList.add(it1) }
        }
        return resultList
    }

    fun tikuGroupBeanToTabInfoBean(groupBean: TiKuOnLineGroupBean?, tabType: Int): TiKuOnlineTabInfo? {
        if (groupBean == null) {
            return null
        }
        return TiKuOnlineTabInfo().apply {
            tiku_id = groupBean.id
            app_type = groupBean.app_type
            app_id = groupBean.app_id
            title = groupBean.title
            type = tabType
            user_profile = groupBean.user_profile
            short_title = groupBean.short_title
            check_title = groupBean.check_title
        }
    }
}
