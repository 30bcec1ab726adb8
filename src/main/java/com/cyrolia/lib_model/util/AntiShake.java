/*
 * Throttles repeated actions by key: each key gets one OneClickUtil, created with the first
 * interval supplied, and check delegates to it.
 */
package com.cyrolia.lib_model.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 防抖动
 * eg
 * antiSake.check(view, 1000)
 * antiSake.check("justClickOneTime", 1000)
 */
public class AntiShake {
    private List<OneClickUtil> utils = new ArrayList<>();

    /**
     * 判断是否可以执行，传入object只是为了与其他地方调用传入的object不相同，方便多处调用；
     * 传入null时以调用方法名区分
     */
    public boolean check(Object object, long tt) {
        String methodName;
        if (object == null) {
            // Frame 2 is the caller of check, so null-key calls are grouped by the calling
            // method's name.
            methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        } else {
            // Objects whose toString values are equal share one throttle entry.
            methodName = object.toString();
        }

        OneClickUtil oneClickUtil = null;
        for (OneClickUtil util : utils) {
            if (util.getMethodName().equals(methodName)) {
                oneClickUtil = util;
                break;
            }
        }
        //首次出现的key，新建并记录
        if (oneClickUtil == null) {
            oneClickUtil = new OneClickUtil(methodName, tt);
            utils.add(oneClickUtil);
        }
        return oneClickUtil.check();
    }
}
