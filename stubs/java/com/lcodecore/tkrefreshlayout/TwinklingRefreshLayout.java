// Stand-in for the TwinklingRefreshLayout library's TwinklingRefreshLayout: only the members this app calls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child. An 80dp drag down while the child is at its top calls onRefresh; up while
 * at its end, onLoadMore. The child follows by half the drag and rests pulled until finish*.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true, enableLoadmore = true, refreshing, loading, dragging;
    private final int slop, threshold;
    private float downY;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) { this.listener = listener; }
    public void setEnableRefresh(boolean enable) { enableRefresh = enable; }
    public void setEnableLoadmore(boolean enable) { enableLoadmore = enable; }
    public void finishRefreshing() { refreshing = false; settle(); }
    public void finishLoadmore() { loading = false; settle(); }

    /** As a pull down at the top: calls onRefresh if enabled and idle. */
    public void startRefresh() {
        if (!enableRefresh || refreshing || loading) return;
        refreshing = true;
        if (listener != null) listener.onRefresh(this);
        settle();
    }

    /** As a pull up at the end: calls onLoadMore if enabled and idle. */
    public void startLoadMore() {
        if (!enableLoadmore || refreshing || loading) return;
        loading = true;
        if (listener != null) listener.onLoadMore(this);
        settle();
    }

    private View content() { return getChildAt(getChildCount() - 1); }

    private void settle() {
        if (content() != null) content().animate().translationY(refreshing ? threshold / 2 : loading ? -threshold / 2 : 0);
    }

    /** Whether a drag of dy (positive: down) is a pull. */
    private boolean pulls(float dy) {
        View c = content();
        if (c == null || refreshing || loading || Math.abs(dy) <= slop) return false;
        return dy > 0 ? enableRefresh && !c.canScrollVertically(-1) : enableLoadmore && !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        dragging = e.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(e.getY() - downY);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (action == MotionEvent.ACTION_MOVE) {
            dragging = dragging || pulls(dy);
            if (dragging) content().setTranslationY(dy / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging && action == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold) {
                if (dy > 0) startRefresh();
                else startLoadMore();
            }
            dragging = false;
            settle();
        }
        return true;
    }
}
