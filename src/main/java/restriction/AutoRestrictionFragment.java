/*
 * Screen for checking a car by VIN. Input filters limit the text to 17 characters, and the check
 * button is enabled only while the text matches the alphanumeric code pattern. A click passes the
 * trimmed VIN to CheckPresenter, which answers through the CheckView methods. Those methods toggle
 * the spinner and button, fill the list through VinAdapter, or show an error message.
 * getStatePresenter exposes the presenter to the base fragment.
 */
package restriction;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.garage.BaseSearchFragment;
import app.mvp.BasePresenter;
import check.CheckPresenter;
import check.CheckView;
import ru.talnelia.R;
import ru.talnelia.api.model.CheckAutoResponse;
import ru.talnelia.api.model.VinItem;
import ru.talnelia.db.table.GarageObject;
import ui.input.DocumentFormatter;

/**
 * Car check by VIN: the registration restrictions found for the VIN are listed.
 */
public class AutoRestrictionFragment extends BaseSearchFragment implements CheckView {

    /**
     * The presenter is created once per fragment instance, not once per view, so a recreated view
     * works with the same presenter.
     */
    public final CheckPresenter presenter = new CheckPresenter();
    /**
     * These view fields stay null until onViewCreated runs, and every CheckView callback below
     * dereferences them.
     */
    public EditText vinField;
    public Button checkButton;
    public ProgressBar progressBar;
    public TextView emptyView;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_auto, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vinField = view.findViewById(R.id.et_vin);
        checkButton = view.findViewById(R.id.btn_check);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Filters run in array order, each on the previous one's output. The 17-character cap
        // therefore applies to text that has already been converted and upper-cased.
        vinField.setFilters(new InputFilter[]{DocumentFormatter.cyrillicToLatinFilter,
                new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
        vinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches() needs the whole text to fit the pattern, not just a part of it. Until
                // the first edit, the button keeps its state from the layout.
                checkButton.setEnabled(DocumentFormatter.alphanumericCodePattern.matcher(s.toString()).matches());
            }
        });
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the base fragment's selection-change call both run the same check
                // through onSelectionChanged.
                onSelectionChanged();
            }
        });
    }

    @Override
    public void onSelectionChanged() {
        // The VIN is read from the field at click time, not from the last text the watcher saw.
        presenter.check(vinField.getText().toString().trim());
    }

    @Override
    public GarageObject getSelectedObject() {
        // No garage object backs this screen, so the selection is always null.
        return null;
    }

    @Override
    public BasePresenter getStatePresenter() {
        return presenter;
    }

    @Override
    public void showProgress() {
        // Disabling the button means a second check cannot be started by a click while one is
        // running.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        checkButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // The button is re-enabled whatever the text is. It matches the pattern again only after
        // the next edit.
        checkButton.setEnabled(true);
    }

    @Override
    public void showCheckResult(CheckAutoResponse response) {
        // Any positive error code shows one generic message and returns early. The list and the
        // empty text keep their previous state.
        if (response.getError() > 0) {
            showMessage(R.string.check_error_3);
            return;
        }
        // A null item list counts as empty, so the empty text shows and the adapter gets zero
        // rows.
        List<VinItem> items = response.getItems() != null ? response.getItems() : new ArrayList<VinItem>();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Each result gets a new adapter, which replaces the previous list entirely rather than
        // merging into it.
        recyclerView.setAdapter(new VinAdapter(items));
    }

    static final class VinAdapter extends RecyclerView.Adapter<VinAdapter.Holder> {

        final List<VinItem> items;

        VinAdapter(List<VinItem> items) {
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vin_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            VinItem item = items.get(position);
            holder.title.setText(item.getTypeText());
            // Each row line joins two server fields through join, for example mark "Lada" and year
            // "2010" give "Lada, 2010".
            holder.mark.setText(join(item.getTsMark(), item.getTsYear()));
            holder.date.setText(join(item.getTsUchetDate(), item.getRegionRf()));
            holder.comment.setText(join(item.getOgrTitle(), item.getDivTitle()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * If one part is null or empty, the other is returned alone: ("", "2010") gives "2010". If
         * both are missing, the result is the second part, possibly null, and setText shows null
         * as empty text.
         */
        static String join(String first, String second) {
            if (first == null || first.isEmpty()) {
                return second;
            }
            if (second == null || second.isEmpty()) {
                return first;
            }
            return first + ", " + second;
        }

        /**
         * The four text views are looked up once per inflated row, so binding a recycled row only
         * sets text.
         */
        static final class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView mark;
            final TextView date;
            final TextView comment;

            Holder(View view) {
                super(view);
                title = view.findViewById(R.id.tv_title);
                mark = view.findViewById(R.id.tv_mark);
                date = view.findViewById(R.id.tv_date);
                comment = view.findViewById(R.id.tv_comment);
            }
        }
    }
}
