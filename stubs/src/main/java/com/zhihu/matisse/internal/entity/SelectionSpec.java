/* Stand-in for Matisse's SelectionSpec (com.zhihu, not served): holds the image engine, Glide by default. */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public ImageEngine imageEngine = new GlideEngine();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
