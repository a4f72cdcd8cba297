/*
 * Opens the driver check screen. It sets the toolbar and title, then adds a CheckDriverFragment
 * under tag "a".
 */
package ru.talnelia.ui.restriction.driver;

import android.os.Bundle;

import ui.checkdriver.CheckDriverFragment;
import app.fines.store.GarageHelper;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseNavigationActivity;

public class DriverRestrictionActivity extends BaseNavigationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        setTitle(R.string.check_driver_activity_title);

        CheckDriverFragment fragment = new CheckDriverFragment();

        Bundle args = new Bundle();
        // The fragment's argument under "extra_go" is the object GarageHelper builds for the
        // "driver" type.
        args.putParcelable("extra_go", GarageHelper.createByType("driver"));

        addFragment(fragment, args, savedInstanceState, "a");
    }
}
