package com.cyrolia.lztz.harness

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream

/** What is on the screen: the texts of visible views, and a PNG of the window and its dialog. */
object Screen {

    /**
     * The dialogs showing now, the last shown first. A dialog can open on its own time (the home's ad and update
     * prompt come from the server), so a step looks for its own among all of them ([dialogWith]), not at the latest.
     */
    fun showingDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().asReversed().filter { it.isShowing }.distinct()

    /** The showing dialog that shows [text] (a visible view's whole text); null while none does. */
    fun dialogWith(text: String): Dialog? = showingDialogs().firstOrNull { d -> d.window?.let { texts(it.decorView).contains(text) } == true }

    /** The showing dialog that holds a view of [id]; null while none does. */
    fun dialogWith(id: Int): Dialog? = showingDialogs().firstOrNull { it.findViewById<View>(id) != null }

    /** The dialog on top, for a picture of the screen ([describe], [screenshot]); a test step uses [dialogWith]. */
    fun showingDialog(): Dialog? = showingDialogs().firstOrNull()

    /** A point in the toasts shown so far, to look at the ones that come after it ([toastsSince]). */
    fun toastMark(): Int = ShadowToast.shownToastCount()

    /** The texts of the toasts shown since [mark], in order; utilcode's ToastUtils puts the text in its own view, not Toast.setText. */
    fun toastsSince(mark: Int): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.drop(mark).map { t ->
        t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: t.view?.let { texts(it).joinToString() }
            ?: ReflectionHelpers.getField<String>(shadowOf(t), "text").orEmpty()
    }

    /** Whether the list shows rows laid out for its adapter's current items (none waiting for the next layout). */
    fun rowsBound(list: RecyclerView): Boolean = list.childCount > 0 && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested

    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun describe(activity: Activity): String {
        val sb = StringBuilder("screen: ${activity.javaClass.name}\n")
        texts(activity.window.decorView).forEach { sb.append("  ").append(it).append('\n') }
        showingDialog()?.window?.decorView?.let { d ->
            sb.append("dialog:\n")
            texts(d).forEach { sb.append("  ").append(it).append('\n') }
        }
        return sb.toString()
    }

    fun screenshot(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val w = 1080
        val h = 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        draw(decor, canvas, w, h, 0f, 0f)
        showingDialog()?.window?.let { window ->
            val d = window.decorView
            canvas.drawColor(0x66000000)
            val full = window.attributes.width == android.view.WindowManager.LayoutParams.MATCH_PARENT
            val mode = if (full) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
            d.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode))
            d.layout(0, 0, d.measuredWidth, d.measuredHeight)
            draw(d, canvas, w, h, (w - d.measuredWidth) / 2f, (h - d.measuredHeight) / 2f)
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun draw(v: View, canvas: Canvas, w: Int, h: Int, x: Float, y: Float) {
        if (v.width == 0 || v.height == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            v.layout(0, 0, w, h)
        }
        canvas.save()
        canvas.translate(x, y)
        v.draw(canvas)
        canvas.restore()
    }
}
