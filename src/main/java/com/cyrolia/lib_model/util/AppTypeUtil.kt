/*
 * Builds storage paths: a folder named by APP_FILE_PATH under external storage, a media subfolder
 * under it, an images folder created when requested, and a video folder under the app's own files
 * directory.
 */
package com.cyrolia.lib_model.util

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.cyrolia.lib_model.Constants

object AppTypeUtil {

    /**
     * App 外部存储文件夹
     */
    const val APP_FILE_PATH = "letiku"


    /**
     * 根路径
     */
    fun getAppRootDir(): String {
        return PathUtils.getExternalStoragePath() + "/$APP_FILE_PATH"
    }

    /**
     * 根路径叠加不同的考型名称
     */
    fun getAppTypeRootDir(): String {
        return getAppRootDir() + "/${Constants.MEDIA_DIR_NAME}"
    }

    /**
     * 视频下载地址
     */
    fun getVideoDownLoadPath(): String {

        return PathUtils.getFilesPathExternalFirst() + "/video"
    }


    /**
     * 抠图保存路径
     */
    fun getImageCutOutPath(): String {
        val imagesPath = getAppTypeRootDir() + "/images/"
        // The directory is created if missing before the path is returned. The trailing slash lets
        // callers append a file name directly.
        FileUtils.createOrExistsDir(imagesPath)
        return imagesPath
    }
}
