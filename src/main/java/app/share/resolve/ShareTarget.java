/*
 * One share option: the resolved activity, plus the icon and label the grid shows.
 */
package app.share.resolve;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public final class ShareTarget {
    public Drawable icon;
    public ResolveInfo resolveInfo;
    public String label;
}
