package com.cyrolia.library.adapter.base.loadmore

/** The default load-more view held by LoadMoreModuleConfig. */
class SimpleLoadMoreView : BaseLoadMoreView()
