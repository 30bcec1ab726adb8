/* Stand-in for hongyang's TagFlowLayout (not served): a FlowLayout of adapter tags; a tap toggles a tag's
   selection (within the max/min limits), tells the adapter, then the select and tag-click listeners. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike hongyang's TagFlowLayout, this keeps no saved instance state, so the selection is not
 * restored when the view is recreated. A tag view set to GONE also leaves its frame visible.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private final Set<Integer> selected = new HashSet<>();
    private int maxSelectCount = -1; // -1: no limit
    private boolean minSelectOne;
    private boolean canClick = true;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads nothing from attrs, unlike the library, which takes max_select from XML; here the
     * limit comes only from setMaxSelectCount.
     */
    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this::rebuild);
        rebuild();
    }

    /** Rebuilds every tag; the selection becomes the adapter's selected list. */
    private void rebuild() {
        removeAllViews();
        selected.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = createTag(adapter, i);
            TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            MarginLayoutParams frameLp = lp == null
                    ? new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(tagView, frameLp);
            applyClick(tagView, i);
            if (adapter.getPreCheckedList().contains(i)) setTagChecked(i, tagView, true);
        }
    }

    private <T> View createTag(TagAdapter<T> a, int position) {
        return a.getView(this, position, a.getItem(position));
    }

    private void applyClick(TagView tagView, int position) {
        if (canClick) {
            tagView.setOnClickListener(v -> onTagTapped(tagView, position));
        } else {
            tagView.setOnClickListener(null);
            tagView.setClickable(false);
        }
    }

    private void onTagTapped(TagView tagView, int position) {
        boolean changed = false;
        if (tagView.isChecked()) {
            if (!(minSelectOne && selected.size() == 1)) {
                setTagChecked(position, tagView, false);
                changed = true;
            }
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            setTagChecked(previous, (TagView) getChildAt(previous), false);
            setTagChecked(position, tagView, true);
            changed = true;
        } else if (maxSelectCount <= 0 || selected.size() < maxSelectCount) {
            setTagChecked(position, tagView, true);
            changed = true;
        }
        if (changed && onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
        if (onTagClickListener != null) onTagClickListener.onTagClick(tagView.getTagView(), position, this);
    }

    private void setTagChecked(int position, TagView tagView, boolean checked) {
        tagView.setChecked(checked);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, tagView.getTagView());
        } else {
            selected.remove(position);
            adapter.unSelected(position, tagView.getTagView());
        }
    }

    /** Selects the tag at position without calling the listeners; with a maximum of one it replaces the selection. */
    public void setChecked(int position) {
        if (position < 0 || position >= getChildCount() || selected.contains(position)) return;
        if (maxSelectCount == 1) {
            for (int p : new HashSet<>(selected)) setTagChecked(p, (TagView) getChildAt(p), false);
        }
        setTagChecked(position, (TagView) getChildAt(position), true);
    }

    /** A copy of the selected positions. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /** -1 for no limit. */
    public void setMaxSelectCount(int count) {
        // Stores the count only, unlike hongyang's version, which first clears the selection when
        // more tags than the new limit are already selected.
        this.maxSelectCount = count;
    }

    /** true keeps the last selected tag from being unselected by a tap. */
    public void setMinSelectOne(boolean minSelectOne) {
        this.minSelectOne = minSelectOne;
    }

    /** false makes the tags ignore taps, so they pass to the views below. */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
        for (int i = 0; i < getChildCount(); i++) applyClick((TagView) getChildAt(i), i);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }
}
