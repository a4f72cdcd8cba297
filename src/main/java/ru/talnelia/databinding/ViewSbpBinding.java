/*
 * Binding for the SBP banks view. inflate builds the layout detached and adds it to the parent
 * when attachToParent is true, in which case parent must be non-null. The private constructor
 * looks up the close button and the banks RecyclerView under the root. A missing id leaves its
 * field null.
 */
package ru.talnelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import ru.talnelia.R;

/**
 * View binding of res/layout/view_sbp.xml, as the viewBinding build feature would generate it.
 */
public final class ViewSbpBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btClose;
    public final RecyclerView rvBanksList;

    private ViewSbpBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btClose = rootView.findViewById(R.id.bt_close);
        this.rvBanksList = rootView.findViewById(R.id.rv_banks_list);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewSbpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_sbp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root view must be a LinearLayout, or this cast throws ClassCastException.
        return new ViewSbpBinding((LinearLayout) root);
    }
}
