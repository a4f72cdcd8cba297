/*
 * Opens the edit screen's popup menu, anchored to the clicked view. The owner is cast to
 * GarageObjectEditFragment, so only that fragment type may be passed in. The menu is built from
 * popup_menu_edit in a themed context, and selections go to a PopupItemClickListener bound to the
 * fragment.
 */
package app.fines;

import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import app.garage.BaseSearchFragment;
import app.garage.edit.GarageObjectEditFragment;
import app.menu.PopupItemClickListener;

import ru.talnelia.R;

public final class OverflowMenuClickListener implements View.OnClickListener {

    public final BaseSearchFragment owner ;

    public OverflowMenuClickListener(final BaseSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        GarageObjectEditFragment fragment = (GarageObjectEditFragment) owner;
        ContextThemeWrapper themedContext =
                new ContextThemeWrapper(fragment.requireContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(themedContext, v);
        ((MenuBuilder) popup.getMenu()).setOptionalIconsVisible(true);
        popup.getMenuInflater().inflate(R.menu.popup_menu_edit, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupItemClickListener(7, fragment));
        popup.show();
    }

}
