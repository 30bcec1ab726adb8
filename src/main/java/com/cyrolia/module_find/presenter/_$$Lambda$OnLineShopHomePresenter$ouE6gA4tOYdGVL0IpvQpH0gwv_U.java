/*
 * Adapts a static error handler of OnLineShopHomePresenter to RxJava's Consumer interface. The
 * constructor stores the presenter, two maps, an int and a list.
 */
package com.cyrolia.module_find.presenter;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public final class _$$Lambda$OnLineShopHomePresenter$ouE6gA4tOYdGVL0IpvQpH0gwv_U implements Consumer {
    public final OnLineShopHomePresenter f$0;
    public final HashMap f$1;
    public final int f$2;
    public final HashMap f$3;
    public final List f$4;

    public _$$Lambda$OnLineShopHomePresenter$ouE6gA4tOYdGVL0IpvQpH0gwv_U(OnLineShopHomePresenter onLineShopHomePresenter, HashMap map, int i, HashMap map2, List list) {
        this.f$0 = onLineShopHomePresenter;
        this.f$1 = map;
        this.f$2 = i;
        this.f$3 = map2;
        this.f$4 = list;
    }

    @Override
    public final void accept(Object obj) {
        // Each call casts its argument to Throwable and passes it to the handler along with the
        // five stored values, so anything that is not a Throwable raises ClassCastException.
        OnLineShopHomePresenter._lambda$ouE6gA4tOYdGVL0IpvQpH0gwv_U(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, (Throwable) obj);
    }
}
