/*
 * Supplies Gson exclusion strategies that work as field whitelists: each one skips every field
 * whose name is not on its short list and never skips a class. The answer and answer-sheet
 * strategies keep question_id, answer and is_right. The wrong-question and record strategies keep
 * question_id and answer, and the order strategy keeps addr_id and quantity. Matching is by field
 * name alone, so the same rule applies to fields of nested objects.
 */
package com.cyrolia.lib_model.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

object GsonStrategyUtils {


    /**
     * 用户答题记录存储(exclude部分属性)
     */
    val userAnswerExclude: ExclusionStrategy get() {

        // This is a getter, so every read of the property builds a new strategy object.
        return object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                // Example: for a record with question_id, answer, is_right and title, only title
                // is skipped, so the JSON holds the first three fields.
                return !("question_id" == fa.name || "answer" == fa.name || "is_right" == fa.name)
            }

            override fun shouldSkipClass(cla: Class<*>?): Boolean {
                return false
            }
        }
    }

    /**
     * 用户答题卡记录存储(exclude部分属性)
     */
    val userSheetAnswerExclude: ExclusionStrategy get() {

        return object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                return !("question_id" == fa.name || "answer" == fa.name || "is_right" == fa.name)
            }

            override fun shouldSkipClass(cla: Class<*>?): Boolean {
                return false
            }
        }
    }

    /**
     * 用户错题记录存储(exclude部分属性)
     */
    val userWrongExclude: ExclusionStrategy get() {

        return object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                return !("question_id" == fa.name || "answer" == fa.name)
            }

            override fun shouldSkipClass(cla: Class<*>?): Boolean {
                return false
            }
        }
    }

    /**
     * 用户错题卡记录存储(exclude部分属性)
     */
    val userSheetWrongExclude: ExclusionStrategy get() {

        return object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                return !("question_id" == fa.name || "answer" == fa.name )
            }

            override fun shouldSkipClass(cla: Class<*>?): Boolean {
                return false
            }
        }
    }

    /**
     * 用户记录存储(exclude部分属性)
     */
    val userAnswerRecordExclude: ExclusionStrategy get() {

        return object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                return !("question_id" == fa.name || "answer" == fa.name )
            }

            override fun shouldSkipClass(cla: Class<*>?): Boolean {
                return false
            }
        }
    }

    /**
     * 用户订单地址关联
     */
    fun getOrderAddressExclude(): ExclusionStrategy {

        // Unlike the properties above, this is a plain function, but it likewise returns a fresh
        // strategy on each call.
        return object : ExclusionStrategy {
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                return !("addr_id" == fa.name || "quantity" == fa.name )
            }

            override fun shouldSkipClass(cla: Class<*>?): Boolean {
                return false
            }
        }
    }


}
