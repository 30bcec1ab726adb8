/* Stand-in for SmartRefreshLayout 1.x (not served): a pull-up footer. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Called by the layout when the no-more-data mark changes; returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
