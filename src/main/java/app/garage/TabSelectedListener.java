package app.garage;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.d_2 {
    public final FinesListFragment fragment;

    public TabSelectedListener(FinesListFragment finesListFragment) {
        this.fragment = finesListFragment;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void c() {
    }

    /**
     * Clears the icon on the last focused field and forgets that field before the form switches
     * type; the tab's a field must hold a String.
     */
    @Override
    public final void b(TabLayout.g_2 tab) {
        EditText editText;
        View lastFocusedView = this.fragment.lastFocusedView;
        if (lastFocusedView != null && (lastFocusedView instanceof EditText) && (editText = (EditText) lastFocusedView) != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        this.fragment.lastFocusedView = null;
        this.fragment.garageType = (String) tab.a;
        this.fragment.applyType(this.fragment.garageType);
        tab.a();
    }
}
