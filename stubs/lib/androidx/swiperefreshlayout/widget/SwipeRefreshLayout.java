// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout: pulling down from the top of its child,
// while the child can't scroll up, starts a refresh and tells the listener; setRefreshing(false) ends it.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library's layout, this one draws no progress spinner and moves nothing while pulling,
 * and it hands every touch event on to its child rather than taking over the drag.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float pullStartY = -1;
    private final float pullDistance;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = getChildAt(0);
            pullStartY = child != null && child.canScrollVertically(-1) ? -1 : event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pullStartY >= 0 && !refreshing
                && event.getY() - pullStartY > pullDistance) {
            pullStartY = -1;
            refreshing = true;
            if (listener != null)
                listener.onRefresh();
        }
        return super.dispatchTouchEvent(event);
    }
}
