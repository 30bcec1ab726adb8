/* Stand-in for the X5 (Tencent TBS) SslErrorHandler interface: cancel or proceed with a load that hit an SSL error. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();

    void proceed();
}
