package com.cyrolia.lib_model.util;

/**
 * One throttle of AntiShake. check() answers true (skip this call) when the last call it let
 * through was less than delay ms ago; otherwise it lets this call through and answers false.
 */
public class OneClickUtil {
    private final String methodName;
    private final long delay;
    private long lastClickTime;

    public OneClickUtil(String methodName, long delay) {
        this.methodName = methodName;
        this.delay = delay;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean check() {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < delay) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
