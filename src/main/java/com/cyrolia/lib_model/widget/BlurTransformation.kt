/*
 * Blurs the image in one pass of transform: the source is drawn scaled down into a pooled bitmap,
 * its pixels are copied into an int array, blurred there by alternating row and column passes of
 * boxBlur, and then written back. Radius and sampling are fixed, so all instances behave the same,
 * and equals, hashCode and the disk cache key treat them as one transformation.
 */
package com.cyrolia.lib_model.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image: it is scaled down by [sampling], blurred with three
 * box-blur passes of [radius] (close to a Gaussian blur) and left at the small size, which the
 * target scales back up.
 */
class BlurTransformation(context: Context?) : BitmapTransformation() {
    private val radius = 25
    private val sampling = 4

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A 400x300 source gives a 100x75 bitmap; maxOf keeps each side at least 1 pixel when the
        // source is smaller than sampling.
        val width = maxOf(1, toTransform.width / sampling)
        val height = maxOf(1, toTransform.height / sampling)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The scale lets the full-size source fit into the small bitmap, and the filter flag
        // smooths the shrink.
        canvas.scale(1f / sampling, 1f / sampling)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))

        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The radius shrinks with the image: 25 / 4 = 6 pixels, so each window is 13 pixels wide.
        val r = maxOf(1, radius / sampling)
        repeat(3) {
            boxBlur(pixels, width, height, r, true)
            boxBlur(pixels, width, height, r, false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /** One box-blur pass along rows (horizontal) or columns, with edge pixels repeated. */
    private fun boxBlur(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val line = IntArray(len)
        val div = 2 * r + 1
        for (l in 0 until lines) {
            // The line is copied first because px is overwritten in place while the window still
            // needs the old values.
            for (i in 0 until len) line[i] = px[index(l, i, w, horizontal)]
            var a = 0
            var red = 0
            var g = 0
            var b = 0
            // Seeds the sum for pixel 0; the clamped indexes repeat the edge pixel, so with r = 6
            // the first window counts line[0] seven times.
            for (k in -r..r) {
                val c = line[k.coerceIn(0, len - 1)]
                // ushr keeps alpha positive, because shr would sign-extend a high alpha byte.
                a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
            }
            for (i in 0 until len) {
                px[index(l, i, w, horizontal)] =
                    ((a / div) shl 24) or ((red / div) shl 16) or ((g / div) shl 8) or (b / div)
                // Slides the window: after pixel i is written, line[i - r] is dropped and line[i +
                // r + 1] is added, which gives the sum for pixel i + 1 at constant cost per pixel.
                val out = line[(i - r).coerceIn(0, len - 1)]
                val inc = line[(i + r + 1).coerceIn(0, len - 1)]
                a += (inc ushr 24) - (out ushr 24)
                red += ((inc shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((inc shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (inc and 0xff) - (out and 0xff)
            }
        }
    }

    private fun index(line: Int, i: Int, w: Int, horizontal: Boolean) =
        if (horizontal) line * w + i else i * w + line

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.cyrolia.lib_model.widget.BlurTransformation"
    }
}
