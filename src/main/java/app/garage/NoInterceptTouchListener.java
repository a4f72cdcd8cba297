/*
 * On every touch it lets the parent intercept again, and returns false so the view still handles
 * the event.
 */
package app.garage;

import android.view.MotionEvent;
import android.view.View;

public final class NoInterceptTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
