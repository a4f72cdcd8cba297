/*
 * Opens the auto restriction check screen. It sets the toolbar and title, then adds an
 * AutoRestrictionFragment with empty arguments under tag "a".
 */
package ru.talnelia.ui.restriction.auto;

import android.os.Bundle;

import restriction.AutoRestrictionFragment;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseNavigationActivity;

public class AutoRestrictionActivity extends BaseNavigationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        setTitle(R.string.check_auto_activity_title);

        addFragment(new AutoRestrictionFragment(), new Bundle(), savedInstanceState, "a");
    }
}
