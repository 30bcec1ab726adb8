/*
 * Declares an empty class with no fields or methods.
 */
package com.cyrolia.lib_model.bean.linetiku

class CommentList
