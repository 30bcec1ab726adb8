/* Stand-in for AndroidStartup (io.github.idisfkj:android-startup, not served): one startup task. */
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public interface Startup<T> {

    T create(Context context);

    /** true: create() runs on the thread that calls StartupManager.start(). */
    boolean callCreateOnMainThread();

    /** true: StartupManager.await() waits for this task. */
    boolean waitOnMainThread();

    List<Class<? extends Startup<?>>> dependencies();
}
