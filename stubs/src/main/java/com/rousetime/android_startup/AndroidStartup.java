/* Stand-in for AndroidStartup (io.github.idisfkj:android-startup, not served): base task with no
   dependencies by default. */
package com.rousetime.android_startup;

import java.util.List;

public abstract class AndroidStartup<T> implements Startup<T> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return null;
    }
}
