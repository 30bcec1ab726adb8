/*
 * Submits user feedback text through the app model and reports the result to the view. Helpers
 * keep a per-day upload count in MMKV and pack database and preference files into one zip in the
 * app cache. send checks the text, opens a wait dialog and hands off to addFeedBack. The zip work
 * runs in a GlobalScope coroutine held in job, which dropView cancels.
 */
package com.cyrolia.module_my.presenter

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.tencent.mmkv.MMKV
import com.cyrolia.lib_model.base.presenter.BasePresenter
import com.cyrolia.lib_model.extensions.set
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.module_my.contract.FeedBackContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FeedBackPresenter : BasePresenter<FeedBackContract.View>(), FeedBackContract.Presenter {

    /**
     * Only the most recent getZipFile coroutine is kept; a second call replaces the reference.
     */
    private var job: Job? = null

    override fun refresh() {

    }

    /**
     * Fixed target, so each getZipFile run deletes and recreates the same archive.
     */
    val cacheZipPath = PathUtils.getInternalAppCachePath() + "/zip/feedback.zip"

    override fun send() {
        val content = mView.getFeedBackContent()
        if (content.isEmpty()) {
            ToastUtils.showShort("反馈内容不能为空")
        } else {
            mView.showWaitDialog("正在提交...")

            addFeedBack(content, "")
        }
    }

    private fun checkAllowUpload(): Boolean {
        try {
            // A missing or unparsable date throws into the catch below, which allows the upload.
            val mSpb = MMKV.defaultMMKV().getString("FEED_BACK_UPLOAD_LIMIT_DATE", "")!!.toLong()
            // A stamp from an earlier day resets the stored count to "0" and allows the upload.
            if (!TimeUtils.isToday(Date(mSpb))) {
                //如果不是同一天，置0条上传记录
                MMKV.defaultMMKV()["FEED_BACK_UPLOAD_LIMIT_COUNT"] = "0"
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }

        try {
            val recordCount = MMKV.defaultMMKV().getString("FEED_BACK_UPLOAD_LIMIT_COUNT", "0")!!.toInt()
            // Counts 0 to 2 pass, so once the stamp is today a count of 3 blocks further uploads:
            // "2" gives true, "3" gives false.
            return recordCount <= 2
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    private fun addUploadCount() {
        // The stamp is refreshed on every increment, so checkAllowUpload compares against the
        // latest upload's day.
        MMKV.defaultMMKV()["FEED_BACK_UPLOAD_LIMIT_DATE"] = System.currentTimeMillis().toString()
        var count = 0
        try {
            // An unreadable count falls back to 0, so the stored value becomes "1".
            count = MMKV.defaultMMKV().getString("FEED_BACK_UPLOAD_LIMIT_COUNT", "0")!!.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MMKV.defaultMMKV()["FEED_BACK_UPLOAD_LIMIT_COUNT"] = (++count).toString()
    }

    private fun getZipFile(listener: (result: Boolean) -> Unit) {
        job = GlobalScope.launch {
            try {
                val filePaths = ArrayList<String>()
                val dbFile = File(PathUtils.getInternalAppDbsPath())
                if (dbFile.exists()) {
                    dbFile.list()?.forEach {
                        // Keeps USER_DB_ files and MAIN_DB_ONLINE.db with its -shm and -wal
                        // companions.
                        if (it.contains("USER_DB_") || it == "MAIN_DB_ONLINE.db" || it == "MAIN_DB_ONLINE.db-shm" || it == "MAIN_DB_ONLINE.db-wal") {
                            filePaths.add(PathUtils.getInternalAppDbsPath() + "/" + it)
                        }
                    }
                }
                val spFile = File(PathUtils.getInternalAppSpPath())
                if (spFile.exists()) {
                    spFile.list()?.forEach {
                        if (it.contains("_config_prefs.xml")) {
                            filePaths.add(PathUtils.getInternalAppSpPath() + "/" + it)
                        }
                    }
                }

                val files = filePaths.map { File(it) }.filter { it.exists() }
                FileUtils.createFileByDeleteOldFile(cacheZipPath)

                // The listener runs on the coroutine's background thread, not the main thread.
                val deferred = GlobalScope.async { excuteZip(files, File(cacheZipPath)) }
                deferred.await()
                listener(true)

            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while listing, recreating or zipping reports false.
                listener(false)
            }
        }
    }

    fun excuteZip(fileList: List<File>, file: File):Boolean {
        LogUtils.d("huanghai", this, "FeedBackPresenter.excuteZip", "")
        return ZipUtils.zipFiles(fileList, file)
    }

    fun addFeedBack(content: String, url: String) {
        // Both outcomes close the dialog opened by send; the error text comes from
        // WebManager.setThrowable.
        val disposable = AllModelSingleton.getLeAppModel().addFeedBack(content, url).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mView.hideDialog()
                    mView.sendSuccess("提交成功")
                },
                {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    override fun dropView() {
        // Cancelling first stops an in-flight zip before the base presenter's teardown.
        this.job?.cancel()
        super.dropView()
    }
}
