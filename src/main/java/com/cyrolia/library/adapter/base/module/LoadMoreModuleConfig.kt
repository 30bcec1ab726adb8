/*
 * Holds one process-wide, reassignable default load-more view, which starts as a
 * SimpleLoadMoreView built when the object first initializes.
 */
package com.cyrolia.library.adapter.base.module

import com.cyrolia.library.adapter.base.loadmore.BaseLoadMoreView
import com.cyrolia.library.adapter.base.loadmore.SimpleLoadMoreView

object LoadMoreModuleConfig{
    /**
     * The default LoadMoreView
     */
    @JvmStatic
    var  defLoadMoreView: BaseLoadMoreView = SimpleLoadMoreView()
}
