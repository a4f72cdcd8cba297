/*
 * Forwards the soft keyboard's search action from a text field to the owning InnSearchFragment's
 * search method.
 */
package app.ui.inn;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class InnEditorActionListener implements TextView.OnEditorActionListener {

    public final InnSearchFragment owner;

    public InnEditorActionListener(InnSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.search();
        }
        // Returning false leaves the event unconsumed, so default editor action handling still
        // runs.
        return false;
    }
}
