/*
 * Shows a fine's detail in a FineDetailFragment under tag "b". On a new intent, it stores that
 * intent, removes the current fragment and adds a new one, so the new fragment starts after
 * setIntent has replaced the activity's intent.
 */
package ru.talnelia.ui.fine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fines.FineDetailFragment;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseNavigationActivity;

public class FineDetailActivity extends BaseNavigationActivity {

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        setTitle(R.string.fine_detail_activity_title);

        addFragment(new FineDetailFragment(), null, savedInstanceState, "b");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Remove the current detail fragment before adding a fresh one
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup and removal are skipped once the manager is destroyed, because a transaction
        // can't run then.
        if(!fragmentManager.isDestroyed()) {
            Fragment fragment = fragmentManager.findFragmentByTag("b");

            if(fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);

                transaction.commit();

                if (!fragmentManager.isDestroyed()) {
                    // This runs the removal at once, so the old fragment is gone before a new one
                    // is added under the same tag.
                    fragmentManager.executePendingTransactions();
                }
            }
        }

        // Null is passed in place of saved state, because this fragment is new for this intent.
        addFragment(new FineDetailFragment(), null, null, "b");
    }
}
