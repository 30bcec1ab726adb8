/* Stand-in for Aliyun player MediaInfo (native SDK, not served): what a prepared source reports. */
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private final int duration;

    public MediaInfo(int duration) {
        this.duration = duration;
    }

    /** Length in milliseconds; 0 when unknown. */
    public int getDuration() {
        return duration;
    }
}
