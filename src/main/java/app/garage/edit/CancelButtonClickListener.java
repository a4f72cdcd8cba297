package app.garage.edit;

import android.view.View;

import androidx.fragment.app.Fragment;

import promo.ui.EnterPromoCodeFragment;

/**
 * Cancel buttons: kind 0 leaves the garage editor the way Back does (with the unsaved-changes
 * check); kind 2 closes the promo code dialog.
 */
public final class CancelButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final Fragment target;

    public CancelButtonClickListener(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((GarageObjectEditFragment) target).requireActivity().onBackPressed();
                return;
            default:
                ((EnterPromoCodeFragment) target).dismiss();
                return;
        }
    }
}
