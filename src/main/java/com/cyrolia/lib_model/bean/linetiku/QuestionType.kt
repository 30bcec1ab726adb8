/*
 * Immutable pair of a question's score and type, both kept as strings.
 */
package com.cyrolia.lib_model.bean.linetiku

data class QuestionType(val question_score: String, val question_type: String)
