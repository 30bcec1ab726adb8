/* Stand-in for XHttp2 (JitPack only, not served): a failed request, with an error code. */
package com.xuexiang.xhttp2.exception;

public class ApiException extends Exception {

    /** Codes used by the stand-in; HTTP errors carry the HTTP status instead. */
    public static final int ERROR_NETWORK = 5000;
    public static final int ERROR_IO = 5001;
    public static final int ERROR_CALLBACK = 5002;

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
