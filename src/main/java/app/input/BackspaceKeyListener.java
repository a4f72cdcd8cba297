package app.input;

import android.view.KeyEvent;
import android.view.View;

import ru.talnelia.ui.widget.WatchedEditText;

/**
 * On backspace at the start of an empty or caret-at-zero field, moves focus to the previous field
 * with the caret at its end.
 */
public final class BackspaceKeyListener implements View.OnKeyListener {
    public final MaskedInputWatcher validator;
    public final WatchedEditText editText;

    public BackspaceKeyListener(MaskedInputWatcher validator, WatchedEditText editText) {
        this.validator = validator;
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (validator.editText.getSelectionStart() == 0 || validator.editText.getText().length() == 0) ) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
        // Returning false lets the key still reach normal handling.
        return false;
    }
}
