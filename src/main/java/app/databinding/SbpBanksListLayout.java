/*
 * Wraps the bank-list layout: inflate builds the view tree, adds it to the parent when asked, and
 * passes its LinearLayout root to the constructor, which finds the close button and the recycler
 * list once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import ru.talnelia.R;

/**
 * View binding of res/layout/sbp_banks_list_layout.xml, as the viewBinding build feature would generate it.
 */
public final class SbpBanksListLayout implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btClose;
    public final RecyclerView recyclerView;

    private SbpBanksListLayout(LinearLayout rootView) {
        this.rootView = rootView;
        this.btClose = rootView.findViewById(R.id.bt_close);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SbpBanksListLayout inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the inflated root, not the parent, so the
        // LinearLayout cast below holds; the root is then attached by hand when asked.
        View root = inflater.inflate(R.layout.sbp_banks_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SbpBanksListLayout((LinearLayout) root);
    }
}
