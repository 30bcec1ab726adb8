/* Stand-in for SmartRefreshLayout 1.x (not served): the kernel handed to headers in onInitialized (a type only). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
