package com.cyrolia.lib_model.extensions

import android.os.Handler
import android.os.Looper

/**
 * 主线程handler
 */
object MainHandler : Handler(Looper.getMainLooper())
