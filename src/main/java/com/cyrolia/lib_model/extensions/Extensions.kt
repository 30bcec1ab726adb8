/*
 * Top-level helpers that Android screens call directly. Every Glide loader starts from an
 * ImageView.get overload and then adds its own options or transition. uiThread routes work onto
 * the main looper through MainHandler, and waitForLayout(view) and the *UI timers use it for their
 * callbacks. The rest covers dp-to-px conversion, window size, LiveData shorthands and intents
 * that share or open files.
 */
package com.cyrolia.lib_model.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.gson.ExclusionStrategy
import com.google.gson.GsonBuilder
import com.cyrolia.lib_common.R
import com.cyrolia.lib_model.help.GlideHelp
import com.cyrolia.lib_model.util.MapTable
import com.cyrolia.lib_model.util.NightModeUtil
import com.xuexiang.xupdate.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Shared by load2, load4 and load6; because it is a var, reassigning it changes the transition for
 * all three.
 */
var factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
/**
 * glide 加载图片
 */
fun ImageView.load(url: String?) {
    get(url).apply(GlideHelp.answerOptions()).into(this)
}

fun ImageView.load2(url: String?) {
    get(url).transition(DrawableTransitionOptions.withCrossFade(factory)).into(this)
}

/**
 * When checkEmpty reports true this returns before any Glide request is made, so the view keeps
 * its current image and no placeholder is shown.
 */
fun ImageView.load3(url: String?) {
    if (url.checkEmpty()) {
        return
    }
    get(url).apply(
        RequestOptions().dontAnimate()
            .placeholder(R.drawable.icon_audio_pic_details).error(R.drawable.icon_audio_pic_details)
    ).into(this)
}

fun ImageView.load4(url: String?) {
    get(url).transition(DrawableTransitionOptions.withCrossFade(factory)).apply(GlideHelp.appLabelOptions())
        .into(this)
}


fun ImageView.load5(url: String?) {
    get(url).apply(GlideHelp.appLabelOptions()).into(this)
}

/**渐入动画加载圆角图片*/
fun ImageView.load6(url: String?) {
    get(url).transition(DrawableTransitionOptions.withCrossFade(factory))
        .apply(GlideHelp.roundedCorners15Options()).into(this)
}

/**
 * 判断后缀 如果是
 * GIF，启用内置的加载方式
 */
fun ImageView.loadGifOrOtherNoAnimate(url: String?) {
    // Null or empty URLs skip the suffix test and go straight to load3.
    if (url.isNullOrEmpty()) {
        load3(url)
        return
    }
    // Lowercasing is only for the suffix test, so "a.GIF" matches; the original url is still what
    // gets loaded.
    val preUrl = url.toLowerCase()
    // The GIF branch forces GIF decoding and gets none of load3's placeholder, error or
    // dontAnimate options.
    if (preUrl.endsWith(".gif")) {
        //gif
        Glide.with(context).asGif().load(url).into(this)
    } else {
        //other
        load3(url)
    }
}

/**
 * 判断后缀 如果是
 * GIF，启用内置的加载方式
 */
fun ImageView.loadGifOrOther(url: String?) {
    if (url.isNullOrEmpty()) {
        load(url)
        return
    }
    // Same suffix test as loadGifOrOtherNoAnimate, but non-GIF and empty URLs go through load and
    // its answerOptions.
    val preUrl = url.toLowerCase()
    if (preUrl.endsWith(".gif")) {
        //gif
        Glide.with(context).asGif().load(url).into(this)
    } else {
        //other
        load(url)
    }
}


/**
 * glide 加载资源id
 */
fun ImageView.get(resourceID: Int?): RequestBuilder<Drawable> {
    return Glide.with(context).load(resourceID)
}

/**
 * glide 加载图片
 */
fun ImageView.get(url: String?): RequestBuilder<Drawable> {
    // Base request for every load* variant; callers chain options or transitions and then call
    // into.
    return Glide.with(context).load(url)
}

/**
 * glide 加载图片
 */
fun ImageView.getBitmap(url: String?): RequestBuilder<Bitmap> {
    // asBitmap makes the decoded result a Bitmap instead of a Drawable.
    return Glide.with(context).asBitmap().load(url)
}

/**
 * glide 加载 Drawable
 */
fun ImageView.get(drawable: Drawable?): RequestBuilder<Drawable> {
    return Glide.with(context).load(drawable)
}

/**
 * View Expansion 扩充函数 inflate Layout
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // With attachToRoot false the parent only supplies layout params; the caller must add the
    // returned view itself.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * Adding 0.5 before truncating rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5 =
 * 28.0, so 28px.
 */
fun dp2px(value: Int, context: Context) = (value * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * 在主线程执行
 */
fun uiThread(uiWork: () -> Unit) {

    // On the main thread the work runs synchronously before returning; otherwise it is queued and
    // runs later, so callers cannot assume it has finished.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        uiWork()
    } else {
        MainHandler.post { uiWork() }
    }
}

/**
 * LIVEDATA
 */
fun <T : Any?> MutableLiveData<T>.set(value: T) {
    // postValue can be called from any thread but delivers asynchronously, so a get() right after
    // set() may still return the old value.
    postValue(value)
}

fun <T : Any?> MutableLiveData<T>.get(): T? {
    return value
}

/**
 * GSON 序列化
 */
fun Any.toJsonWithStrategy(strategy: ExclusionStrategy): String {
    // Builds a new Gson on every call; fields rejected by the strategy are left out of the JSON.
    return GsonBuilder().setExclusionStrategies(strategy).create().toJson(this)
}

/**
 * onGlobalLayout
 */
inline fun ViewTreeObserver.waitForLayout(crossinline f: () -> Unit) {
    val vto = this
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        var done = false
        override fun onGlobalLayout() {
            // Removed before calling f while the observer is alive, and guarded so f runs only
            // once, not on every later layout pass.
            if (vto.isAlive) vto.removeOnGlobalLayoutListener(this)
            if (done) return
            done = true
            f()
        }
    })
}

/**
 * Returns Unit when a listener was added, otherwise the result of View.post.
 */
inline fun waitForLayout(view: View, crossinline f: () -> Unit): Any = with(view) {
    val vto = viewTreeObserver
    // A dead observer cannot take listeners, so the fallback posts f to the view's message queue
    // instead.
    if (vto.isAlive) {
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes through the view's current observer, so f runs for the first layout pass
                // only.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                uiThread { f() }
            }
        })
        Unit
    } else {
        post { uiThread { f() } }
    }
}

/**
 * 倒计时
 * @param seconds 倒计时秒数
 * @param listener 监听函数（当倒计时结束时候调用）
 */
fun waitSeconds(
    seconds: Long, listener: () -> Unit
): Disposable {
    // Observable.timer emits on RxJava's computation scheduler, so listener runs off the main
    // thread; disposing the result before expiry cancels it.
    return Observable.timer(seconds, TimeUnit.SECONDS)
        .subscribe({ listener() }, { e -> e.printStackTrace() })
}

/**
 * 倒计时
 * @param seconds 倒计时秒数
 * @param listener 监听函数（当倒计时结束时候调用）
 */
fun waitSecondsUI(
    seconds: Long, listener: () -> Unit
): Disposable {
    // Same timer, but the callback hops to the main thread through uiThread.
    return Observable.timer(seconds, TimeUnit.SECONDS)
        .subscribe({ uiThread { listener() } }, { e -> e.printStackTrace() })
}


/**
 * 倒计时
 * @param mill 倒计时毫秒数
 * @param listener 监听函数（当倒计时结束时候调用）
 */

fun waitMillsUI(
    mill: Long, listener: () -> Unit
): Disposable {
    // Same as waitSecondsUI with the delay in milliseconds.
    return Observable.timer(mill, TimeUnit.MILLISECONDS)
        .subscribe({ uiThread { listener() } }, { e -> e.printStackTrace() })

}

/**
 * Unit转换
 */
fun Int.dp2px(): Int {
    return SizeUtils.dp2px(this.toFloat())
}

fun Float.dp2px(): Float {
    // The conversion goes through an Int, so the Float result is always a whole number.
    return SizeUtils.dp2px(this).toFloat()
}

/**
 * 获取窗口宽度
 *
 * @return 返回窗口宽度
 */

fun getWindowWidthPx(context: Context): Int {
    // Converts the configuration's dp width with SizeUtils, so the value follows the current
    // orientation as the configuration reports it.
    return context.resources.configuration.screenWidthDp.dp2px();
}

/**
 * 获取窗口高度
 *
 * @return 返回窗口高度
 */

fun getWindowHeightPx(context: Context): Int {
    return context.resources.configuration.screenHeightDp.dp2px();
}

/**
 * 获取窗口 dp 宽度
 *
 * @return 返回窗口宽度
 */

fun getWindowWidth(context: Context): Int {
    return context.resources.configuration.screenWidthDp;
}

/**
 * 获取窗口 dp 高度
 *
 * @return 返回窗口高度
 */
fun getWindowHeight(context: Context): Int {
    return context.resources.configuration.screenHeightDp;
}


/**
 * 扩展判空
 */
fun <T> List<T>?.emptyWithNull(): List<T>? {
    // Null and empty lists both become null, so callers need a single null check.
    return if (this != null && this.size > 0) this else null
}


/**
 * 分享文件
 */
fun sendFileByOtherApplication(context: Context, path: String) {
    val intent = Intent(Intent.ACTION_SEND);
    intent.type = MapTable.getMIMEType(path);
    // The stream URI comes from xupdate's FileUtils for the file at path.
    intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(File(path)));
    try {
        // Failures such as having no app to handle the chooser are only printed.
        context.startActivity(Intent.createChooser(intent, "分享文件"));
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


fun sendFileByOtherApplication(context: Context, file: File) {
    val intent = Intent(Intent.ACTION_SEND);
    // The type is always image/jpeg, whatever the file contains.
    intent.type = "image/jpeg"
    intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(file));
    try {
        context.startActivity(Intent.createChooser(intent, "分享文件"));
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


/**
 * 用其他应用打开文件
 */
fun openFileByOtherApplication(context: Context, path: String) {
    val intent = Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setDataAndType(FileUtils.getUriForFile(File(path)), MapTable.getMIMEType(path));
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置为新任务栈
    }
    try {
        context.startActivity(intent);
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


/**
 * 是否是夜间模式
 */
fun Int.withNightMode(nightColorId: Int): Int {
    // The receiver is the day colour id; the mode is read at call time, so an earlier result is
    // not updated when the mode changes.
    return if (NightModeUtil.isNightMode()) {
        nightColorId
    } else {
        this
    }
}
