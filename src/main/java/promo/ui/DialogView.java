/*
 * Dialog view that can close itself and lock or unlock every input.
 */
package promo.ui;

import app.mvp.MessageView;

public interface DialogView extends MessageView {
    void dismiss();
    void disableInputs();
    void enableInputs();
}
