/*
 * Reads single boolean, float, int, color and pixel-dimension values from a context's theme by
 * attribute id. Each overload without a default hands off to one with a fixed default (false, 0 or
 * -1). The TypedArray readers share one pattern: request a one-element attribute array, read index
 * 0, then recycle the array in a finally block.
 */
package com.cyrolia.lib_model.widget.alpha

import android.content.Context
import android.util.TypedValue

object ThemeUtils {

    fun resolveBoolean(context: Context, attr: Int, fallback:Boolean):Boolean{
        // The array holds only attr, so its value sits at index 0; the finally block recycles the
        // TypedArray after the return value has been read, and also when reading throws.
        val a = context.theme.obtainStyledAttributes(intArrayOf(attr))
        a.apply {
            try {
                return a.getBoolean(0, fallback)
            }finally {
                recycle()
            }
        }
    }

    fun resolveBoolean(context: Context, attr: Int):Boolean{
        return resolveBoolean(context, attr,false)
    }

    fun resolveFloat(context: Context, attrRes: Int): Float {
        val outValue = TypedValue()
        // Resolves with reference resolution on, so an attribute that points at a float resource
        // yields that resource's value.
        context.theme.resolveAttribute(attrRes, outValue, true)
        return outValue.float
    }

    fun resolveInt(context: Context, attrRes: Int): Int {
        return resolveInt(context, attrRes,0)
    }

    fun resolveInt(context: Context, attrRes: Int, defaultValue: Int): Int {
        val a = context.obtainStyledAttributes(intArrayOf(attrRes))
        a.apply {
            try {
                return a.getInt(0,defaultValue)
            } finally {
                recycle()
            }
        }
    }

    fun resolveFloat(context: Context, attrRes: Int, defaultValue: Float): Float {
        val a = context.obtainStyledAttributes(intArrayOf(attrRes))
        a.apply {
            try {
                return a.getFloat(0,defaultValue)
            } finally {
                recycle()
            }
        }
    }

    fun resolveColor(context: Context, attr: Int):Int{
        return resolveColor(context, attr,0)
    }

    fun resolveColor(context: Context, attr: Int, fallback:Int):Int{
        val a = context.theme.obtainStyledAttributes(intArrayOf(attr))
        a.apply {
            try {
                return a.getColor(0, fallback)
            }finally {
                recycle()
            }
        }
    }

    fun resolveDimension(context: Context, attr: Int):Int{
        // -1 is returned when the theme does not define attr, so an unset attribute can be told
        // apart from a real size of 0.
        return resolveDimension(context, attr,-1)
    }

    fun resolveDimension(context: Context, attr: Int, fallback: Int):Int{
        val a = context.theme.obtainStyledAttributes(intArrayOf(attr))
        a.apply {
            try {
                return a.getDimensionPixelSize(0, fallback)
            }finally {
                recycle()
            }
        }
    }
}
