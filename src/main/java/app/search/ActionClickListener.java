/*
 * Handles a click in one of two ways, chosen by the kind fixed at construction. Kind 0 shows the
 * custom keyboard and then hides the soft keyboard through the owner's activity. Any other kind
 * reads the garage object on the pager's current page from the payload list and opens a delete
 * confirmation dialog. Both branches cast owner and payload to the types their kind expects, so a
 * mismatched pair fails with a ClassCastException on click.
 */
package app.search;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.garage.BaseSearchFragment;
import app.garage2.GarageDeleteAction;
import app.garage2.GarageListFragment;
import app.garage2.NoOpDialogAction;

import java.util.List;

import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.feature_keyboard.MyKeyboardView;

import app.garage.GarageItemForm;
import com.afollestad.materialdialogs.MaterialDialog;
import dialog.DialogStyleKt;
import dialog.DialogStyle;

import format.AmountFormatter;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 shows the custom keyboard, with a MyKeyboardView payload and a GarageItemForm owner.
 * Any other kind asks before deleting. Its payload is a garage object list whose order must match
 * the GarageListFragment owner's pager pages.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final BaseSearchFragment owner;

    public ActionClickListener(Object payload, BaseSearchFragment owner, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The fields are copied to locals once, so each branch reads the values set in the
        // constructor.
        int kind = this.kind;
        BaseSearchFragment fragment = this.owner;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                GarageItemForm form = (GarageItemForm) fragment;
                MyKeyboardView myKeyboardView = (MyKeyboardView) payload;
                // The custom keyboard is shown first; the activity step below is skipped when the
                // fragment has no activity, and the keyboard stays shown.
                myKeyboardView.show();
                FragmentActivity activity = form.getActivity();
                if (activity != null) {
                    AmountFormatter.hideKeyboard(activity);
                    return;
                }
                return;
            default:
                List<? extends GarageObject> data = (List) payload;
                GarageListFragment garageListFragment = (GarageListFragment) fragment;
                ViewPager viewPager = garageListFragment.viewPager;
                // A null pager or context makes checkNotNull throw a NullPointerException, so the
                // dialog needs an attached fragment with a built pager.
                Intrinsics.checkNotNull(viewPager);
                // The page index is used directly as the list index. With the pager on page 2,
                // data.get(2) is the object asked about. The list must have at least as many
                // entries as the pager has pages, or get throws IndexOutOfBoundsException.
                GarageObject garageObject = data.get(viewPager.getCurrentItem());
                int titleRes = R.string.delete_label;
                int messageRes = R.string.delete_content;
                Context context = garageListFragment.getContext();
                Intrinsics.checkNotNull(context);
                // The dialog is built in the fragment's context, given the default style, then
                // titled and worded from string resources before show.
                MaterialDialog dialog = new MaterialDialog(context, DialogStyle.DEFAULT);
                DialogStyleKt.applyDefaultStyle(dialog);
                dialog.title(titleRes, null);
                dialog.message(messageRes, null, null);
                // "Yes" deletes the shown object through GarageDeleteAction; "no" is given
                // NoOpDialogAction.
                dialog.positiveButton(R.string.yes, null, new GarageDeleteAction(garageListFragment, garageObject));
                dialog.negativeButton(R.string.no, null, NoOpDialogAction.INSTANCE);
                dialog.show();
                return;
        }
    }
}
