/*
 * Binding for the SBP payment frame. inflate builds the layout detached, adds it to the parent
 * only when attachToParent is true, and casts the root to FrameLayout. The private constructor
 * looks up the content group, the selected-bank row with its icon, label and arrow, the open-bank
 * button, the progress bar and the close button. Lookups are unchecked, so an id missing from the
 * layout leaves its field null and only fails when used.
 */
package ru.talnelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import ru.talnelia.R;

/**
 * View binding of res/layout/view_sbp_payment_frame.xml, as the viewBinding build feature would generate it.
 */
public final class ViewSbpPaymentFrameBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * contentGroup is typed as a plain View, so only View methods are available on it through this
     * binding.
     */
    public final View contentGroup;
    public final ConstraintLayout clSelectedBank;
    public final ImageView ivBankIcon;
    public final TextView tvSelectedBank;
    public final ImageView ivArrow;
    public final Button btOpenBank;
    public final ProgressBar progress;
    public final ImageButton btClose;

    private ViewSbpPaymentFrameBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.contentGroup = rootView.findViewById(R.id.content_group);
        this.clSelectedBank = rootView.findViewById(R.id.cl_selected_bank);
        this.ivBankIcon = rootView.findViewById(R.id.iv_bank_icon);
        this.tvSelectedBank = rootView.findViewById(R.id.tv_selected_bank);
        this.ivArrow = rootView.findViewById(R.id.iv_arrow);
        this.btOpenBank = rootView.findViewById(R.id.bt_open_bank);
        this.progress = rootView.findViewById(R.id.progress);
        this.btClose = rootView.findViewById(R.id.bt_close);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ViewSbpPaymentFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, parent may be null, because it only supplies layout params
        // here.
        View root = inflater.inflate(R.layout.view_sbp_payment_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A root that is not a FrameLayout makes this cast throw ClassCastException.
        return new ViewSbpPaymentFrameBinding((FrameLayout) root);
    }
}
