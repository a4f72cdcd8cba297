/*
 * Retry-button click handler that casts its target fragment according to kind: 0 restarts the
 * photos presenter's load, and any other value calls onRefresh on a fine list fragment.
 */
package app.photos;

import android.view.View;

import app.fines.FineListFragment;

import app.garage.BaseSearchFragment;

public final class RetryClickListener implements View.OnClickListener {
    // 0: reload the fine photos, otherwise refresh the fine list
    public final int kind;
    public final BaseSearchFragment target;

    public RetryClickListener(BaseSearchFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        BaseSearchFragment target = this.target;
        // Each cast throws ClassCastException if target is not the fragment type the kind expects.
        switch (kind) {
            case 0:
                ((FinePhotosFragment) target).presenter.load();
                return;
            default:
                FineListFragment fineListFragment = (FineListFragment) target;
                fineListFragment.onRefresh();
                return;
        }
    }
}
