package app.ui;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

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
}
