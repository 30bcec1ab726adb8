/* Stand-in for Aliyun player CacheConfig (native SDK, not served): the player's cache switch. */
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
}
