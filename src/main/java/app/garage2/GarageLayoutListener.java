/*
 * Calls updateSyncVisibility on GarageListActivity after every global layout pass of the view tree
 * it is registered on, so sync visibility is recomputed whenever layout changes.
 */
package app.garage2;

import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;
import ru.talnelia.ui.garage.view.GarageListActivity;

public final class GarageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GarageListActivity activity;

    public GarageLayoutListener(GarageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        GarageListActivity listActivity = activity;
        Intrinsics.checkNotNullParameter(listActivity, "this$0");
        listActivity.updateSyncVisibility();
    }
}
