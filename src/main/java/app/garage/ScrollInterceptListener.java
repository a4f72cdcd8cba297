/*
 * For each touch on the fines list, decides whether the outer scroller may take a vertical drag.
 * The parent may intercept when the list is empty or already at the edge it is being dragged past;
 * otherwise the list keeps the gesture. Returning false leaves the event to the list's own
 * handling.
 */
package app.garage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

public final class ScrollInterceptListener implements View.OnTouchListener {
    public final PayListFragment fragment;

    public ScrollInterceptListener(PayListFragment payListFragment) {
        this.fragment = payListFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ViewParent parent = view.getParent();
        ViewGroup viewGroup = (ViewGroup) view;
        int historySize = motionEvent.getHistorySize();
        int pointerCount = motionEvent.getPointerCount();
        float deltaY = 0.0f;
        // Keeps the gesture by default. With no history, deltaY stays 0, and a list with children
        // keeps the drag.
        boolean disallow = true;
        // vertical movement of the last pointer since its last historical sample
        if (historySize > 0 && pointerCount > 0) {
            // A positive value means the finger moved up, toward the list's end. For example, a
            // historical y of 300 and a current y of 280 give 20.
            deltaY = motionEvent.getHistoricalY(pointerCount - 1, historySize - 1) - motionEvent.getY(pointerCount - 1);
        }
        if (viewGroup instanceof ListView) {
            ListView listView = (ListView) viewGroup;
            // Needs an adapter; a list with no children cannot scroll, so the parent takes the drag.
            if (listView.getChildCount() == 0 || (deltaY < 0.0f && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0) || (deltaY > 0.0f && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight())) {
                disallow = false;
            }
        } else {
            float scrollY = viewGroup.getScrollY();
            // For a view that is not a list, the parent may intercept at the top on a downward
            // drag, or at the bottom when deltaY is zero or more. The view must have a first
            // child.
            if ((scrollY == 0.0f && deltaY < 0.0f) || (viewGroup.getHeight() + scrollY == ((float) viewGroup.getChildAt(0).getHeight()) && deltaY >= 0.0f)) {
                disallow = false;
            }
        }
        parent.requestDisallowInterceptTouchEvent(disallow);
        return false;
    }
}
