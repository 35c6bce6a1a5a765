// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad, 2.x API), written for this
// project. Only the members the app calls are present.
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that it keeps by reference (never copied), so the caller may mutate the
 * list and call notifyDataSetChanged(). While the list is empty and an empty view is set, the
 * adapter shows exactly one full-span row holding that view.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** View type of the empty-view row. */
    public static final int EMPTY_VIEW = 0x00000555;

    protected List<T> mData;
    private View mEmptyView;
    private SpanSizeLookup mSpanSizeLookup;

    /** Span size for a data row of a GridLayoutManager; never asked for the empty row. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Keeps this very list as the data and refreshes. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** No animation in this stand-in. */
    public void openLoadAnimation() {
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    /** The view shown (as one full-span row) while the data list is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        detach(emptyView);
        notifyDataSetChanged();
    }

    protected abstract void convert(K helper, T item);

    private boolean showEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? EMPTY_VIEW : getDefItemViewType(position);
    }

    protected abstract int getDefItemViewType(int position);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return createBaseViewHolder(box);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Creates a plain BaseViewHolder: K must be BaseViewHolder itself in this stand-in. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            ViewGroup box = (ViewGroup) holder.itemView;
            if (mEmptyView != null && mEmptyView.getParent() != box) {
                detach(mEmptyView);
                box.removeAllViews();
                box.addView(mEmptyView);
            }
            return;
        }
        convert(holder, mData.get(position));
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (showEmpty() || position >= mData.size()) {
                        return grid.getSpanCount();
                    }
                    return mSpanSizeLookup != null ? mSpanSizeLookup.getSpanSize(grid, position) : 1;
                }
            });
        }
    }
}
