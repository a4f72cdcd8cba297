/*
 * Click listener for search fragments. With kind 0 it creates a new garage object of the list
 * fragment's filter type and opens its edit screen; with any other kind it tells an
 * InnSearchFragment that its selection changed.
 */
package app.garage2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.fines.store.GarageHelper;
import app.filetransfer.FileActions;
import app.garage.BaseSearchFragment;
import app.ui.inn.InnSearchFragment;
import kotlin.jvm.internal.Intrinsics;
import ru.talnelia.db.table.GarageObject;

public final class GarageClickHandler implements View.OnClickListener {
    public final int kind;
    public final BaseSearchFragment target;

    /**
     * target must be a GarageListFragment when kind is 0 and an InnSearchFragment otherwise, or
     * the cast in onClick throws ClassCastException.
     */
    public GarageClickHandler(BaseSearchFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int clickKind = kind;
        BaseSearchFragment fragment = target;
        switch (clickKind) {
            case 0: {
                GarageListFragment listFragment = (GarageListFragment) fragment;
                Intrinsics.checkNotNullParameter(listFragment, "this$0");
                FileActions fileActions = listFragment.navigator;
                FragmentActivity fragmentActivity = listFragment.getActivity();
                // Throws when the fragment is detached and getActivity() returns null.
                Intrinsics.checkNotNull(fragmentActivity);
                // a "uin" filter creates an "inn" garage object
                String type;
                // areEqual accepts a null filterType, which then falls to the else branch and
                // fails at checkNotNull. Any other value, such as "car", is used as is.
                if (Intrinsics.areEqual(listFragment.filterType, "uin")) {
                    type = "inn";
                } else {
                    type = listFragment.filterType;
                    Intrinsics.checkNotNull(type);
                }
                GarageObject garageObject = GarageHelper.createByType(type);
                fileActions.getClass();
                // true for a freshly created object. EditOrInfoClickHandler passes false for one
                // taken from the list.
                FileActions.openGarageObjectEdit(fragmentActivity, garageObject, true);
                return;
            }
            default: {
                InnSearchFragment innFragment = (InnSearchFragment) fragment;
                innFragment.onSelectionChanged();
                return;
            }
        }
    }
}
