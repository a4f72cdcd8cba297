package pager;

import androidx.viewpager.widget.ViewPager;

import ru.talnelia.view.WrapContentViewPager;

/**
 * Once a swipe settles, makes the pager measure the page it stopped on afresh, so its height
 * follows that page.
 */
public final class WrapContentPageChangeListener implements ViewPager.OnPageChangeListener {
    public final WrapContentViewPager pager;

    public WrapContentPageChangeListener(WrapContentViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pager.interpolating = false;
            pager.lastPosition = -1;
            pager.currentHeight = 0;
            pager.requestLayout();
        }
    }
}
