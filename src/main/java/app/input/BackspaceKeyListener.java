/*
 * Key listener that sends focus back to the previous field when Backspace goes down while the
 * watched field is empty or its cursor sits at position 0, and places the cursor after that
 * field's last character.
 */
package app.input;

import android.view.KeyEvent;
import android.view.View;

import ru.talnelia.ui.widget.WatchedEditText;

public final class BackspaceKeyListener implements View.OnKeyListener {
    public final MaskedInputWatcher watcher;
    public final WatchedEditText previousEditText;

    public BackspaceKeyListener(MaskedInputWatcher watcher, WatchedEditText previousEditText) {
        this.watcher = watcher;
        this.previousEditText = previousEditText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (watcher.editText.getSelectionStart() == 0 || watcher.editText.getText().length() == 0) ) {
            previousEditText.requestFocus();
            previousEditText.setSelection(previousEditText.getText().length());
        }
        // Returning false leaves the event unconsumed, so the delete key still reaches the field's
        // default handling.
        return false;
    }
}
