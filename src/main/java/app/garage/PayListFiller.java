/*
 * Fills the pay list screen once the autopay flag arrives, as a Kotlin function that takes a
 * Boolean. It picks the header block from the garage object's type and sets up nested scrolling
 * between the scroll view and the fines list. It shows the total, binds a FineSelectionAdapter and
 * a PayClickListener, and decides whether the autopay block appears. Last, it hides the loading
 * layout. Every view comes from the fragment's fields, so they must be bound before invoke runs.
 */
package app.garage;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.fines.store.GarageHelper;
import app.ui.FineSelectionAdapter;

import format.AmountFormatter;

import analytics.AppPreferences;

import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;

import app.filepicker.ViewUtilsKt;

import listeners.ToggleClickListener;

public final class PayListFiller implements kotlin.jvm.functions.Function1 {

    public final ArrayList fines;
    public final GarageObject go;
    public final PayListFragment fragment;

    public PayListFiller(PayListFragment fragment, GarageObject go, ArrayList fines) {
        this.fragment = fragment;
        this.go = go;
        this.fines = fines;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Boolean argument throws here. A null argument is allowed and, unlike FALSE, still
        // lets the autopay block show.
        final Boolean hasAutoPay = (Boolean) obj;

        GarageObject go = this.go;
        if (go != null) {
            LinkedHashMap<String, Object> garageMap = GarageHelper.toMap(go);
            String garageType = go.getType();
            // Header details appear only when the object has its required fields. Otherwise, and
            // when go is null, all three header blocks are hidden.
            if (GarageHelper.hasRequiredFields(garageType, garageMap)) {
                // driver and inn show the document header, car, moto and taxi show the number and
                // region header, and uin and post show the post header. Any other type leaves the
                // headers' visibility unchanged.
                switch (garageType) {
                    case "driver":
                        this.fragment.headerNumberLayout.setVisibility(View.GONE);
                        this.fragment.headerDocumentLayout.setVisibility(View.VISIBLE);
                        this.fragment.headerPostLayout.setVisibility(View.GONE);
                        this.fragment.documentText.setText(go.getDriverDocument());
                        break;
                    case "car":
                    case "moto":
                    case "taxi":
                        this.fragment.headerNumberLayout.setVisibility(View.VISIBLE);
                        this.fragment.headerDocumentLayout.setVisibility(View.GONE);
                        this.fragment.headerPostLayout.setVisibility(View.GONE);
                        this.fragment.numberText.setText(go.getCarNumber());
                        this.fragment.regionText.setText(go.getCarRegion());
                        break;
                    case "inn":
                        this.fragment.headerNumberLayout.setVisibility(View.GONE);
                        this.fragment.headerDocumentLayout.setVisibility(View.VISIBLE);
                        this.fragment.headerPostLayout.setVisibility(View.GONE);
                        this.fragment.documentText.setText(go.getDriverDocument());
                        break;
                    case "uin":
                        this.fragment.headerNumberLayout.setVisibility(View.GONE);
                        this.fragment.headerDocumentLayout.setVisibility(View.GONE);
                        this.fragment.headerPostLayout.setVisibility(View.VISIBLE);
                        this.fragment.postText.setText(go.getPostNumber());
                        break;
                    case "post":
                        this.fragment.headerNumberLayout.setVisibility(View.GONE);
                        this.fragment.headerDocumentLayout.setVisibility(View.GONE);
                        this.fragment.headerPostLayout.setVisibility(View.VISIBLE);
                        this.fragment.postText.setText(go.getPostNumber());
                        break;
                    default:
                        break;
                }
            } else {
                this.fragment.headerNumberLayout.setVisibility(View.GONE);
                this.fragment.headerDocumentLayout.setVisibility(View.GONE);
                this.fragment.headerPostLayout.setVisibility(View.GONE);
            }
        } else {
            this.fragment.headerNumberLayout.setVisibility(View.GONE);
            this.fragment.headerDocumentLayout.setVisibility(View.GONE);
            this.fragment.headerPostLayout.setVisibility(View.GONE);
        }
        // Touches on the scroll view clear any earlier disallow request on its parent. Touches on
        // the list let ScrollInterceptListener decide, drag by drag, whether the outer view may
        // take the gesture.
        this.fragment.scrollView.setOnTouchListener(new NoInterceptTouchListener());
        this.fragment.finesListView.setOnTouchListener(new ScrollInterceptListener(this.fragment));
        // The total is computed over the whole fines list passed in, not over the adapter's
        // selection.
        this.fragment.totalAmountText.setText(AmountFormatter.formatAmount(Double.valueOf(AmountFormatter.totalAmount(this.fines)), true, "-"));
        FineSelectionAdapter fineSelectionAdapter = new FineSelectionAdapter(this.fragment.getContext(), this.fines, true, new FinesAdapterCallback(this.fragment));
        this.fragment.finesListView.setAdapter(fineSelectionAdapter);
        // With an empty list the next button stays disabled and has no click listener. Otherwise
        // it is enabled and given a PayClickListener that holds the adapter and go.
        if (this.fines.isEmpty()) {
            this.fragment.payNextButton.setEnabled(false);
        } else {
            this.fragment.payNextButton.setEnabled(true);
            this.fragment.payNextButton.setOnClickListener(new PayClickListener(this.fragment, fineSelectionAdapter, go));
        }
        // The autopay block is hidden when suggestions are turned off in preferences or the flag
        // is FALSE.
        if (AppPreferences.preferences.getBoolean("autopay_suggestion_disabled", false) || Boolean.FALSE.equals(hasAutoPay)) {
            this.fragment.autoPayFrame.setVisibility(View.GONE);
        } else {
            this.fragment.autoPayFrame.setVisibility(View.VISIBLE);
            // The switch is set from the saved preference before its listener is attached, so this
            // setChecked does not fire AutopayCheckedListener and send the state again.
            this.fragment.autoPaySwitch.setChecked(AppPreferences.isAutopayEnabled());
            ViewUtilsKt.setEnabledRecursive(this.fragment.autoPaySwitch.isChecked(), this.fragment.autoPayFrame, this.fragment.autoPaySwitch, R.attr.switcherColorChecked, R.attr.switcherColorUnchecked);
            this.fragment.autoPaySwitch.setOnCheckedChangeListener(new AutopayCheckedListener(this.fragment));
            this.fragment.autoPayFrame.setOnClickListener(new ToggleClickListener(this.fragment.autoPaySwitch));
        }
        // Hidden last, after every view has its content.
        this.fragment.loadingProgressLayout.setVisibility(View.GONE);
        return kotlin.Unit.INSTANCE;
    }
}
