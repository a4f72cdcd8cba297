/*
 * Selection listener given to the pay list's FineSelectionAdapter; it only holds the fragment and
 * declares no methods.
 */
package app.garage;

import app.ui.FineSelectionAdapter;

public final class FinesAdapterCallback implements FineSelectionAdapter.SelectionListener {
    public final PayListFragment fragment;

    public FinesAdapterCallback(PayListFragment payListFragment) {
        this.fragment = payListFragment;
    }
}
