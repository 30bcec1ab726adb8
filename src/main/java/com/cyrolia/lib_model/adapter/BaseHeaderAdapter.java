/*
 * Base for multi-type RecyclerView adapters whose items are headers or data rows. Subclasses
 * register their layouts in addItemTypes. FullSpanUtil is told that TYPE_HEADER items should take
 * the full width, while data items keep normal spans.
 */
package com.cyrolia.lib_model.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;

import java.util.List;

/**
 * Description: 带Header头部的适配器基类
 */
public abstract class BaseHeaderAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    /**
     * 第一个为头部 header
     */
    public static final int TYPE_HEADER = 1;

    /**
     * 第二个数据 value
     */
    public static final int TYPE_DATA = 2;

    public BaseHeaderAdapter(List<T> data) {
        super(data);
        // This runs inside the constructor, before the subclass's own field initialisers, so
        // addItemTypes must not depend on subclass fields.
        addItemTypes();
    }

    protected abstract void addItemTypes();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // TYPE_HEADER is passed so that only header items get the full-span treatment.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_HEADER);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applied again for each view as it attaches, in addition to the hook run when the adapter
        // is attached to the RecyclerView.
        FullSpanUtil.onViewAttachedToWindow(holder, this, TYPE_HEADER);
    }
}
