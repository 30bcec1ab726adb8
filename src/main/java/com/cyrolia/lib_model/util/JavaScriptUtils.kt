/*
 * Turns a JSON string holding an "arr" list of strings and an "index" value into an EventBus
 * event. imgGet posts EXPERIENCE_IMG_CLICK and getJumpUrl posts JUMP_CIRCLE_CLICK; both go through
 * parseData, which differs only in the event it picks.
 */
package com.cyrolia.lib_model.util

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.cyrolia.lib_model.Event.EventEnum
import org.greenrobot.eventbus.EventBus

object JavaScriptUtils {

    private const val IMG_URL = 1
    private const val JUMP_URL = 2

    fun imgGet(data: String?) {

        parseData(data, IMG_URL);

    }

    fun getJumpUrl(data: String?) {

        parseData(data, JUMP_URL);
    }

    private fun parseData(data: String?, type: Int) {

        // Null input posts nothing.
        data?.let {

            try {
                val imgList = GsonUtils.fromJson<List<String>>(
                    JsonUtils.getString(data, "arr"),
                    GsonUtils.getListType(String::class.java)
                )

                val index = JsonUtils.getString(data, "index")

                if (type==IMG_URL) {
                    // The event is a shared constant whose value and value2 are overwritten before
                    // each post, so subscribers see the data from the latest call.
                    EventBus.getDefault().post(
                        EventEnum.EXPERIENCE_IMG_CLICK.apply {
                            value = imgList
                            value2 = index
                        }
                    )
                } else {
                    EventBus.getDefault().post(EventEnum.JUMP_CIRCLE_CLICK.apply {
                        value = imgList
                        value2 = index
                    })

                }
            } catch (e: Exception) {

                // Malformed JSON is only logged and no event is posted.
                e.printStackTrace()
            }

        }
    }


}
