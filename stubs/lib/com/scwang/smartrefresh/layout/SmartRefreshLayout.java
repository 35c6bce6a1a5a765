// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout, 1.x API), written
// for this project. Only the members the app calls are present; no header, footer or animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one scrolling child (a RecyclerView).
 * <ul>
 * <li>Refresh: a drag down (DOWN, then MOVE) of more than twice the touch slop, counted from where
 * the child could no longer scroll up, calls onRefresh once; later pulls do nothing until
 * finishRefresh().</li>
 * <li>Load more (while enabled): a drag up of the same distance while the child cannot scroll
 * down, or (with auto load more, the default) the first RecyclerView descendant being scrolled to
 * its end (it can scroll up but not down), calls onLoadMore once until finishLoadMore().</li>
 * </ul>
 * Neither fires while the other one is running.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private RecyclerView recyclerView;
    private float topAnchorY;
    private float bottomAnchorY;
    /** 0: no pull in this gesture, 1: pulling down, -1: pulling up. */
    private int pull;
    private boolean fired;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    private boolean canRefresh() {
        return !refreshing && !loading && refreshListener != null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !refreshing && !loading && loadMoreListener != null;
    }

    private void startRefresh() {
        if (canRefresh()) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (canLoadMore()) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    /** The view whose scroll position decides: the first RecyclerView, else the first child. */
    private View target() {
        return recyclerView != null ? recyclerView : getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean targetCanScroll(int direction) {
        View t = target();
        return t != null && t.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                topAnchorY = y;
                bottomAnchorY = y;
                pull = 0;
                fired = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    // A pull counts only from the point where the list has reached its edge.
                    if (targetCanScroll(-1)) {
                        topAnchorY = y;
                    }
                    if (targetCanScroll(1)) {
                        bottomAnchorY = y;
                    }
                    if (y - topAnchorY > touchSlop && canRefresh()) {
                        pull = 1;
                    } else if (bottomAnchorY - y > touchSlop && canLoadMore()) {
                        pull = -1;
                    }
                }
                if (!fired && pull == 1 && y - topAnchorY > 2 * touchSlop) {
                    fired = true;
                    startRefresh();
                } else if (!fired && pull == -1 && bottomAnchorY - y > 2 * touchSlop) {
                    fired = true;
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pull = 0;
        }
        return handled;
    }

    /** Takes the gesture away from the child once it has become a pull. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pull != 0 || super.onInterceptTouchEvent(ev);
    }

    /** Consumes touches so that a gesture on a non-consuming child still reaches this layout. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (recyclerView == null) {
            RecyclerView found = findRecyclerView(child);
            if (found != null) {
                recyclerView = found;
                found.addOnScrollListener(new EndListener());
            }
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Auto load more when the list has been scrolled to its end. */
    private class EndListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            check(rv);
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                check(rv);
            }
        }

        private void check(final RecyclerView rv) {
            if (!enableAutoLoadMore || !canLoadMore() || !atEnd(rv)) {
                return;
            }
            if (rv.isComputingLayout()) {
                // The app may change the adapter from onLoadMore, which is not allowed mid-layout.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (enableAutoLoadMore && atEnd(rv)) {
                            startLoadMore();
                        }
                    }
                });
            } else {
                startLoadMore();
            }
        }

        /** Scrolled to the end; a list whose content fits needs a drag up instead. */
        private boolean atEnd(RecyclerView rv) {
            return !rv.canScrollVertically(1) && rv.canScrollVertically(-1);
        }
    }
}
