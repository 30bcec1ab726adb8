/* Stand-in for AndroidStartup (not served): how long one task took. */
package com.rousetime.android_startup.model;

public class CostTimesModel {
    private final String name;
    private final boolean callOnMainThread;
    private final long startTime;
    private final long endTime;

    public CostTimesModel(String name, boolean callOnMainThread, long startTime, long endTime) {
        this.name = name;
        this.callOnMainThread = callOnMainThread;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() { return name; }

    public boolean getCallOnMainThread() { return callOnMainThread; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    @Override
    public String toString() {
        return name + " " + (endTime - startTime) + "ms" + (callOnMainThread ? " (main)" : "");
    }
}
