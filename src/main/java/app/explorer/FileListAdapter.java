/*
 * A RecyclerView adapter for file lists, built on StorageListAdapter, which supplies the items,
 * the inflater and the shared click listeners. Directories and files use the same directory_item
 * layout and the same holder; the view type only marks which is which. Each holder listens on its
 * row's root view, stores the row's current adapter position in the view's tag, and then hands the
 * view to the shared listener, so one listener can serve every row.
 */
package app.explorer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.talnelia.R;

import app.ui.StorageListAdapter;

public final class FileListAdapter<E extends FileItem, H extends RecyclerView.ViewHolder> extends StorageListAdapter<E, H> {
    /**
     * The list and callback go unchanged to StorageListAdapter, which owns the items and the
     * listeners read below.
     */
    public FileListAdapter(Context context, ArrayList arrayList, FileExplorerFragment.AdapterCallback callback) {
        super(context, arrayList, callback);
    }


    /**
     * View type 0 marks a directory and 1 a file. onCreateViewHolder accepts only these two
     * values.
     */
    @Override
    public final int getItemViewType(int position) {
        return !items.get(position).file.isDirectory() ? 1 : 0;
    }

    @Override
    public final H onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Any other view type gets null instead of a holder.
        if (viewType != 0 && viewType != 1) {
            return null;
        }
        // Both view types get the same holder. The unchecked cast assumes H accepts ViewHolder.
        return (H) new ViewHolder(inflater.inflate(R.layout.directory_item, parent, false), clickListener, longClickListener);
    }

    /**
     * Listens on the root view and forwards clicks to the adapter's listeners. The value from getAdapterPosition()
     * is stored under tag_position first.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Bound to the info view of the row.
         */
        public final TextView subtitle;
        public final ImageView icon;
        public final View.OnClickListener clickListener;
        public final View.OnLongClickListener longClickListener;
        /**
         * Bound to the name view of the row.
         */
        public final TextView title;

        public ViewHolder(View view, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super(view);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            View root = view.findViewById(R.id.root);
            view.findViewById(R.id.divider);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.subtitle = (TextView) view.findViewById(R.id.info);
            this.title = (TextView) view.findViewById(R.id.name);
            // Clicks are wired to the root child view, so only taps inside R.id.root reach this
            // holder.
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            View.OnClickListener clickListener = this.clickListener;
            if (clickListener != null) {
                // NO_POSITION means the holder is not bound to a current adapter position, for
                // example while the row is being removed, so the tap is dropped.
                int position = this.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The tag has to be set before forwarding, because the shared listener gets only
                // the view and needs the tag to tell which row was tapped.
                view.setTag(R.id.tag_position, position);
                clickListener.onClick(view);
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            View.OnLongClickListener longClickListener = this.longClickListener;
            if (longClickListener != null) {
                int position = this.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
                view.setTag(R.id.tag_position, position);
                return longClickListener.onLongClick(view);
            }
            // Without a long-click listener the event is not consumed.
            return false;
        }
    }
}
