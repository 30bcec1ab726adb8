/*
 * Logs each ARouter navigation as it passes through and lets it continue unchanged.
 */
package com.cyrolia.lib_model.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.blankj.utilcode.util.LogUtils

class ArouterInterceptor : IInterceptor {

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard skips the log line but is still passed to the callback.
        postcard?.let {
            LogUtils.d("devtrace", "arouter", this, "ArouterInterceptor.process", "路由跳转", it.path)
        }
        // Continuing unconditionally means this interceptor never blocks or redirects a route and
        // only records the path.
        callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
        LogUtils.d("devtrace", "arouter", this, "ArouterInterceptor.init")
    }
}
