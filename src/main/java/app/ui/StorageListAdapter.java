/*
 * Base RecyclerView adapter for a file browser. Each bound row gets a title, an optional subtitle
 * and a tinted icon chosen from the FileItem's state, and taps are routed back to the explorer.
 * onBindViewHolder stores the row's position as a view tag. The shared click and long-click
 * listeners read that tag back, fetch the item and pass it to onItemEvent, which hands the file to
 * the FileExplorerRouter obtained from the callback's listenerRef. Tinted drawables are created
 * once per resource id and shared through iconCache.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.explorer.FileExplorerFragment;
import app.explorer.FileItem;
import app.explorer.FileListAdapter;
import app.explorer.FileExplorerRouter;
import androidx.core.content.res.ResourcesCompat;
import ru.talnelia.R;
import dates.DateUtils;

/**
 * Binding casts its items to FileItem and its holders to
 * FileListAdapter.ViewHolder, so only that combination can be bound.
 */
public abstract class StorageListAdapter<E, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H>
{
    /**
     * Not final, so the list can be replaced; getItemCount and the click listeners read whatever
     * list is current.
     */
    public List<E> items;
    public final Context context;
    public final LayoutInflater inflater;
    public final ItemListener listener;
    /**
     * Keyed by drawable resource id alone, which works because each icon is used with exactly one
     * tint. A drawable that failed to load is stored as null and so is loaded again on the next
     * bind.
     */
    public final SparseArray<Drawable> iconCache = new SparseArray<>();

    public final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View view)
        {
            // The tag is the Integer set in onBindViewHolder, so this listener must only sit on
            // views that have been bound.
            int position = (Integer) view.getTag(R.id.tag_position);

            StorageListAdapter<E, H> adapter = StorageListAdapter.this;
            adapter.onItemEvent(0, adapter.items.get(position));
        }
    };
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener()
    {
        @Override
        public final boolean onLongClick(View view)
        {
            int position = (Integer) view.getTag(R.id.tag_position);

            StorageListAdapter<E, H> adapter = StorageListAdapter.this;
            adapter.onItemEvent(1, adapter.items.get(position));
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };

    public StorageListAdapter(Context context, ArrayList itemList, FileExplorerFragment.AdapterCallback callback)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = itemList;
        listener = callback;
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(H viewHolder, int position)
    {
        Integer tag = position;
        // Tagged before any branch, so rows that later return early without an icon still respond
        // to clicks.
        viewHolder.itemView.setTag(R.id.tag_position, tag);

        E item = this.items.get(position);
        FileItem fileItem = (FileItem) item;
        FileListAdapter.ViewHolder holder = (FileListAdapter.ViewHolder) viewHolder;
        String name = fileItem.file.getName();
        int itemType = fileItem.state;
        TextView subtitle = holder.subtitle;
        TextView title = holder.title;
        // state 0 and 1 show only the name. 2 is internal memory and 3 or 4 a removable
        // disk, each with the path as subtitle. 5 shows the name in bold with its date.
        if (itemType == 0 || itemType == 1)
        {
            title.setText(name);
            subtitle.setVisibility(View.GONE);
        }
        else
        {
            if (itemType != 2)
            {
                if (itemType != 3 && itemType != 4)
                {
                    // States below 0 or above 5 set no text, so a recycled holder keeps the title
                    // and subtitle of its previous row.
                    if (itemType == 5)
                    {
                        String content = String.format("<b>%s</b>", name);
                        Spanned spanned;
                        // The flag form of fromHtml exists from Android N; older releases use the
                        // one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                        }
                        else
                        {
                            spanned = Html.fromHtml(content);
                        }
                        title.setText(spanned);
                        subtitle.setVisibility(View.VISIBLE);
                        long lastModified = fileItem.file.lastModified();
                        DateFormat dateFormat = DateUtils.payDateFormat;
                        String date;
                        // an unknown modification time shows no date
                        if (lastModified == 0L)
                        {
                            date = "";
                        }
                        else
                        {
                            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                            calendar.setTimeInMillis(lastModified);
                            // The Calendar only turns the millisecond time into a Date; the
                            // printed zone is whatever payDateFormat is set to.
                            date = dateFormat.format(calendar.getTime());
                        }
                        subtitle.setText(date);
                    }
                }
                else
                {
                    title.setText(R.string.removable_disk);
                    subtitle.setVisibility(View.VISIBLE);
                    subtitle.setText(name);
                }
            }
            else
            {
                title.setText(R.string.internal_memory);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(name);
            }
        }
        int fileIcon;
        // Every icon is tinted main_dark except the backup icon of state 5, which uses main.
        int tintColor = R.color.main_dark;
        int iconType = fileItem.state;
        // State 1, like any state outside 0 to 5, has no icon: the last branch clears the image
        // and returns before the cache is touched.
        if (iconType == 0)
        {
            fileIcon = R.drawable.ic_folder_48_8;
        }
        else
        {
            if (iconType == 2)
            {
                fileIcon = R.drawable.ic_phone_48_8;
            }
            else
            {
                if (iconType == 3)
                {
                    fileIcon = R.drawable.ic_sd_48_8;
                }
                else
                {
                    if (iconType == 4)
                    {
                        fileIcon = R.drawable.ic_usb_48_8;
                    }
                    else
                    {
                        if (iconType == 5)
                        {
                            fileIcon = R.drawable.ic_backup_48_8;
                            tintColor = R.color.main;
                        }
                        else
                        {
                            holder.icon.setImageDrawable(null);
                            return;
                        }
                    }
                }
            }
        }
        // tinted icons are cached per drawable resource
        SparseArray<Drawable> cache = iconCache;
        Drawable drawable = cache.get(fileIcon);
        if (drawable == null)
        {
            Context context = this.context;
            drawable = ResourcesCompat.getDrawable(context.getResources(), fileIcon, null);
            int color = ContextCompat.getColor(context, tintColor);
            if (drawable != null)
            {
                // SRC_IN paints the whole shape in the tint colour and keeps the drawable's own
                // alpha. Because the drawable is cached, every row with this icon shares the same
                // instance.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            cache.put(fileIcon, drawable);
        }
        holder.icon.setImageDrawable(drawable);
    }

    // event 0 is a click, event 1 a long click
    public final void onItemEvent(int event, Object item)
    {
        // The listener must be a FileExplorerFragment.AdapterCallback for the cast below. The
        // event is dropped when there is no listener, when listenerRef.get() returns null, or when
        // its number is neither 0 nor 1.
        ItemListener itemListener = listener;
        if (itemListener != null)
        {
            FileExplorerFragment.AdapterCallback callback = (FileExplorerFragment.AdapterCallback) itemListener;
            FileItem fileItem = (FileItem) item;
            Object target = callback.listenerRef.get();
            if (target != null)
            {
                if (event != 0)
                {
                    if (event == 1)
                    {
                        ((FileExplorerRouter) target).onFileLongClicked(fileItem.file);
                    }
                }
                else
                {
                    ((FileExplorerRouter) target).onFileSelected(fileItem.file);
                }
            }
        }
    }

    /**
     * Any listener passed here must be a FileExplorerFragment.AdapterCallback, because onItemEvent casts to
     * it.
     */
    public interface ItemListener<T>
    {
    }
}
