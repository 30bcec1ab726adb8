/* Stand-in for Aliyun player ErrorCode (native SDK, not served): the error codes the app compares.
   The numbers are this stand-in's own; the app only compares codes with each other. */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_SERVER_POP_UNKNOWN(1),
    ERROR_SERVER_POP_TOKEN_EXPIRED(2),
    ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME(3),
    DOWNLOAD_ERROR_AUTH_SOURCE_NULL(4),
    ERROR_NETWORK_UNKNOWN(5),
    ERROR_UNKNOWN(6);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
