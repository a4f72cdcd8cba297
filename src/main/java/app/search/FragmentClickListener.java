package app.search;

import android.view.View;

import app.filetransfer.FileActions;
import app.fines.store.GarageHelper;
import app.garage2.GarageListFragment;

/**
 * "Search" button of the empty garage list: opens the search screen on a new object of the
 * list's type.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int kind;
    public final GarageListFragment target;

    public FragmentClickListener(int kind, GarageListFragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        String type = target.filterType;
        FileActions.openSearch(target.requireActivity(), type != null ? GarageHelper.createByType(type) : null);
    }
}
