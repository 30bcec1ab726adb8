package com.cyrolia.library.adapter.base.loadmore

/**
 * The load-more row of a list. Only LoadMoreModuleConfig names it; the load-more module interface
 * declares no members, so nothing asks a load-more view for anything.
 */
abstract class BaseLoadMoreView
