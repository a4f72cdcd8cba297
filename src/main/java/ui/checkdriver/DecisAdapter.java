/*
 * Shows a list of DecisItem entries in a RecyclerView, one decis_item_short row each, filled with
 * the item's bplace, date, interval and comment strings. The list is kept by reference, so the
 * item count follows its current size.
 */
package ui.checkdriver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.talnelia.R;
import ru.talnelia.api.model.DecisItem;

public final class DecisAdapter extends RecyclerView.Adapter {

  public final ArrayList<DecisItem> items;

  public DecisAdapter(ArrayList<DecisItem> items) {
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new DecisViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.decis_item_short, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DecisViewHolder viewHolder = (DecisViewHolder) holder;
    // position is below getItemCount, so get stays within the list.
    DecisItem item = items.get(position);

    String bplace = item.getBplace();
    viewHolder.bplaceView.setText(bplace);
    String date = item.getDate();
    viewHolder.dateView.setText(date);
    String interval = item.getInterval();
    viewHolder.intervalView.setText(interval);
    String comment = item.getComment();
    viewHolder.commentView.setText(comment);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }


  /**
   * As an inner class, each holder keeps a reference to its adapter. The four views are looked up
   * once per row instead of on every bind.
   */
  public final class DecisViewHolder extends RecyclerView.ViewHolder {

    public final TextView bplaceView;
    public final TextView dateView;
    public final TextView intervalView;
    public final TextView commentView;

    public DecisViewHolder(View itemView) {
      super(itemView);

      bplaceView = (TextView) itemView.findViewById(R.id.tv_bplace);
      dateView = (TextView) itemView.findViewById(R.id.tv_date);
      intervalView = (TextView) itemView.findViewById(R.id.tv_interval);
      commentView = (TextView) itemView.findViewById(R.id.tv_comment);
      // The selected state is set once, when the holder is created, and stays with the row as it
      // is recycled.
      bplaceView.setSelected(true);
      dateView.setSelected(true);
      intervalView.setSelected(true);
      commentView.setSelected(true);
    }

  }

}
