/*
 * Narrows the inherited adapter to BaseNodeAdapter with a safe cast, yielding null when there is
 * no adapter or it is another type.
 */
package com.cyrolia.library.adapter.base.provider

import com.cyrolia.library.adapter.base.BaseNodeAdapter
import com.cyrolia.library.adapter.base.entity.node.BaseNode

abstract class BaseNodeProvider:BaseItemProvider<BaseNode>() {

    override val adapter: BaseNodeAdapter?
        get() = super.adapter as? BaseNodeAdapter
}
