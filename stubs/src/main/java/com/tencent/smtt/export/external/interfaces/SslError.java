/* Stand-in for the X5 (Tencent TBS) SslError interface: the app only passes it through. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
