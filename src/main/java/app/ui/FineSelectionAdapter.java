/*
 * Backs a list of fines in which each row shows an amount, bill id and date. A checkbox appears
 * only when selection was allowed and there is more than one fine. selected runs parallel to
 * items: it starts as a full copy, so every fine begins checked, and unchecking a row sets its
 * slot to null rather than removing it. Each checkbox change recomputes the total of the non-null
 * slots and writes it, formatted, into the callback fragment's total text.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import format.AmountFormatter;

import app.garage.FinesAdapterCallback;

import java.util.ArrayList;
import java.util.List;

import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;

public final class FineSelectionAdapter extends BaseAdapter
{
    /**
     * Its size never changes after construction because only set() is called on it, so index i
     * always matches position i in items.
     */
    public final ArrayList selected;
    public final LayoutInflater inflater;
    public final List<FineItem> items;
    /**
     * True only when selection was requested and there are at least two fines. For example, one
     * fine with selection allowed still gives false.
     */
    public final boolean multiSelect;
    public final SelectionListener selectionListener;

    public final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The position comes from the tag that getView puts on the checkbox, because one
            // listener serves every row and recycled rows change position.
            int position = (Integer) buttonView.getTag();

            FineSelectionAdapter adapter = FineSelectionAdapter.this;
            FineItem item = adapter.items.get(position);
            ArrayList selectedItems = adapter.selected;
            if (isChecked)
            {
                selectedItems.set(position, item);
            }
            else
            {
                selectedItems.set(position, null);
            }
            SelectionListener listener = adapter.selectionListener;
            if (listener != null)
            {
                // Works on a copy, so stripping the null slots does not shift positions in
                // selected.
                ArrayList checkedItems = new ArrayList(selectedItems);
                // unchecked fines are kept as null slots
                while (checkedItems.remove(null));
                double total = AmountFormatter.totalAmount(checkedItems);
                Double totalValue = Double.valueOf(total);
                ((FinesAdapterCallback) listener).fragment.totalAmountText.setText(AmountFormatter.formatAmount(totalValue, true, "-"));
            }
        }
    };

    public FineSelectionAdapter(Context context, List newItems, boolean allowSelection, FinesAdapterCallback callback)
    {
        items = newItems;
        selected = new ArrayList<>(newItems);
        boolean enabled = false;
        if (allowSelection)
        {
            if (newItems.size() > 1)
            {
                enabled = true;
            }
            allowSelection = enabled;
        }
        this.multiSelect = allowSelection;
        selectionListener = callback;
        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int position)
    {
        List<FineItem> list = items;
        // Positions at or past the end return null instead of throwing.
        if (list.size() > 0 && list.size() > position)
        {
            return list.get(position);
        }
        return null;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        FineItemViewHolder fineItemViewHolder;
        if (view != null && (view.getTag() instanceof FineItemViewHolder))
        {
            fineItemViewHolder = (FineItemViewHolder) view.getTag();
        }
        else
        {
            view = this.inflater.inflate(R.layout.fine_item_pay, null);
            fineItemViewHolder = new FineItemViewHolder(view);
            view.setTag(fineItemViewHolder);
        }
        FineItem fineItem = this.items.get(position);
        // Fines with a positive discount flag show the discounted sum instead of the full one.
        if (fineItem.getHasDiscount() > 0)
        {
            fineItemViewHolder.amountView.setText(AmountFormatter.formatAmount(true, fineItem.getDiscountSum(), "-"));
        }
        else
        {
            fineItemViewHolder.amountView.setText(AmountFormatter.formatAmount(true, fineItem.getSum(), "-"));
        }
        fineItemViewHolder.billIdView.setText(fineItem.getBillId());
        fineItemViewHolder.dateView.setText(fineItem.getFineDate());
        Integer tag = position;
        CheckBox checkBox = fineItemViewHolder.checkBox;
        // The tag must be set before setChecked. On a recycled row, setChecked can fire the
        // listener, which then has to read this row's position and not the old one.
        checkBox.setTag(tag);
        if (this.selected.get(position) != null)
        {
            checkBox.setChecked(true);
        }
        else
        {
            checkBox.setChecked(false);
        }
        return view;
    }

    public interface SelectionListener
    {
    }

    public final class FineItemViewHolder
    {
        public final CheckBox checkBox;
        public final TextView amountView;
        public final TextView billIdView;
        public final TextView dateView;

        public FineItemViewHolder(View view)
        {
            this.checkBox = (CheckBox) view.findViewById(R.id.cb_include);
            this.amountView = (TextView) view.findViewById(R.id.tv_amount);
            this.billIdView = (TextView) view.findViewById(R.id.tv_bill_id);
            this.dateView = (TextView) view.findViewById(R.id.tv_date);
            if (FineSelectionAdapter.this.multiSelect)
            {
                this.checkBox.setOnCheckedChangeListener(FineSelectionAdapter.this.checkListener);
            }
            else
            {
                // With the checkbox gone the listener is never attached, so selected keeps every
                // fine and no total is recomputed.
                this.checkBox.setVisibility(View.GONE);
            }
        }
    }
}
