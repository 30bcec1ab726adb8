/*
 * Adapts a second static error handler of OnLineShopHomePresenter to RxJava's Consumer interface.
 * The constructor keeps the presenter, two maps, an int and a list for later calls.
 */
package com.cyrolia.module_find.presenter;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public final class _$$Lambda$OnLineShopHomePresenter$vqHKp2mgLFAbqodhsUVYgBCzq3c implements Consumer {
    public final OnLineShopHomePresenter f$0;
    public final HashMap f$1;
    public final int f$2;
    public final HashMap f$3;
    public final List f$4;

    public _$$Lambda$OnLineShopHomePresenter$vqHKp2mgLFAbqodhsUVYgBCzq3c(OnLineShopHomePresenter onLineShopHomePresenter, HashMap map, int i, HashMap map2, List list) {
        this.f$0 = onLineShopHomePresenter;
        this.f$1 = map;
        this.f$2 = i;
        this.f$3 = map2;
        this.f$4 = list;
    }

    @Override
    public final void accept(Object obj) {
        // The cast means only Throwable arguments are accepted. The stored values go to the
        // handler in constructor order, after the presenter, with the Throwable last.
        OnLineShopHomePresenter._lambda$vqHKp2mgLFAbqodhsUVYgBCzq3c(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, (Throwable) obj);
    }
}
