/* Stand-in for XHttp2 (JitPack only, not served): the server answered with an error status. */
package com.xuexiang.xhttp2.exception;

public class ServerException extends RuntimeException {
    private final int errCode;

    public ServerException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
