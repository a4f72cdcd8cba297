package app.garage;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final GarageItemForm fragment;

    public TabSelectedListener(GarageItemForm form) {
        this.fragment = form;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Clears the icon on the last focused field and forgets that field before the form switches
     * type; the tab's tag must hold a String.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        EditText editText;
        View lastFocusedView = this.fragment.lastFocusedView;
        if (lastFocusedView != null && (lastFocusedView instanceof EditText) && (editText = (EditText) lastFocusedView) != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        this.fragment.lastFocusedView = null;
        this.fragment.garageType = (String) tab.getTag();
        this.fragment.applyType(this.fragment.garageType);
        tab.select();
    }
}
