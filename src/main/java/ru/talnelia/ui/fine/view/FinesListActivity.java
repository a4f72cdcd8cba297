package ru.talnelia.ui.fine.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.fines.FineListFragment;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseNavigationActivity;

public class FinesListActivity extends BaseNavigationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDrawerMenu(R.id.nav_fines);

        setTitle(R.string.fine_list_activity_title);

        // Tag "h" is the same tag onNewIntent uses when it replaces this list.
        addFragment(new FineListFragment(), null, savedInstanceState, "h");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // replaceFragment would reuse the fragment under "h" with its old search, so it goes first.
        Fragment old = getSupportFragmentManager().findFragmentByTag("h");
        if (old != null) getSupportFragmentManager().beginTransaction().remove(old).commitNow();

        // Every new intent swaps in a fresh list fragment under the same tag, built from its extras.
        replaceFragment(new FineListFragment(), null, "h", false);
    }
}
