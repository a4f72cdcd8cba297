/*
 * A ViewPager whose paging can be switched off: while locked it neither intercepts nor consumes
 * touches, so swipes do not change pages.
 */
package ru.talnelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    public boolean locked;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {

                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!locked) {

            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }
}
