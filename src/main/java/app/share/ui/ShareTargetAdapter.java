/*
 * Supplies the share grid with one row per ShareTarget, showing its icon and label in an inflated
 * list_item_share view. The list is held by reference. Each row view keeps a ViewHolder in its
 * tag, so a recycled view reuses its looked-up icon and title views.
 */
package app.share.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.share.resolve.ShareTarget;

import ru.talnelia.R;

public final class ShareTargetAdapter extends BaseAdapter {
    public final List<ShareTarget> targets;
    public final Context context;

    public ShareTargetAdapter(Context context, List<ShareTarget> shareTargets) {
        this.targets = shareTargets;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.targets.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.targets.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        ShareTarget shareTarget = (ShareTarget) getItem(i);
        if (view == null) {

            // Inflating with a null parent drops the layout_* attributes on the item's root.
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_share, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // Recycled views were created by this method, so their tag holds a ViewHolder.
            holder = (ViewHolder) view.getTag();
        }
        Drawable drawable = shareTarget.icon;
        holder.icon.setImageDrawable(drawable);
        holder.title.setText(shareTarget.label);

        return view;
    }

    public final class ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public ViewHolder(View view) {
            this.icon = view.findViewById(R.id.app_icon);
            this.title = view.findViewById(R.id.app_title);
        }
    }
}
