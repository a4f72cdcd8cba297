package app.ui;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public final class FinePagerAdapter extends FragmentPagerItemAdapter
{
    public FinePagerAdapter(FragmentManager fragmentManager, FragmentPagerItems fragmentPagerItems)
    {
        super(fragmentManager, fragmentPagerItems);
    }

    /**
     * Restoring ignores its input and saving returns null, so no page state survives recreation
     * through this adapter.
     */
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {}

    @Override
    public final Parcelable saveState()
    {
        return null;
    }

    /**
     * Takes the adapter off the pager and removes its pages. A new adapter on the same fragment
     * manager would find them by the tag FragmentPagerAdapter gives a page (pager id and position)
     * and show them, with their old objects, instead of building its own. Pages the old adapter
     * detached are no longer among getFragments(), so they are looked up by that tag.
     */
    public static void dropPages(ViewPager pager, FragmentManager manager)
    {
        int oldCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        pager.setAdapter(null);
        FragmentTransaction removal = manager.beginTransaction();
        for (int i = 0; i < oldCount; i++) {
            Fragment page = manager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (page != null) removal.remove(page);
        }
        removal.commitNowAllowingStateLoss();
    }
}
