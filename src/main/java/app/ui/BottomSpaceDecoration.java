/*
 * Gives every item in a RecyclerView the same bottom gap of bottomSpace pixels and leaves the
 * other three offsets of outRect as passed in.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpaceDecoration extends RecyclerView.ItemDecoration
{
    public final int bottomSpace;

    public BottomSpaceDecoration(int bottomSpace)
    {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.bottom = this.bottomSpace;
    }
}
