/* Stand-in for CC live HttpUtil (not served): the SDK's log level setting. */
package com.bokecc.sdk.mobile.live.util;

public class HttpUtil {
    public enum HttpLogLevel { GENERAL }

    public static HttpLogLevel LOG_LEVEL;
}
