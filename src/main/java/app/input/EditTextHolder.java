/*
 * Holds one WatchedEditText reference, possibly null, for MaskedInputWatcher's previous field.
 */
package app.input;

import ru.talnelia.ui.widget.WatchedEditText;

public final class EditTextHolder {
    public EditTextHolder(WatchedEditText watchedEditText) {
        this.editText = watchedEditText;
    }

    public final WatchedEditText editText;
}
