/*
 * Feeds a fixed array of bitmaps to a ViewPager, one inflated page per bitmap. Each page view
 * serves as its own key object. That is why isViewFromObject compares by identity and destroyItem
 * removes the object as a view. The constructor keeps the given array reference, and getCount is
 * its length.
 */
package app.fines;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ru.talnelia.R;

public final class PhotoPagerAdapter extends PagerAdapter {

    public final Bitmap[] bitmaps;
    public final LayoutInflater inflater;

    public PhotoPagerAdapter(Context context, Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return bitmaps.length;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final View view = inflater.inflate(R.layout.viewpager_photo_item, container, false);
        ((ImageView) view.findViewById(R.id.image)).setImageBitmap(bitmaps[position]);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
