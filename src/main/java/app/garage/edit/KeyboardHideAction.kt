/*
 * Callable action that detaches the given custom keyboard view when invoked.
 */
package app.garage.edit

import ru.talnelia.feature_keyboard.MyKeyboardView

class KeyboardHideAction(val view: MyKeyboardView) : () -> Unit {
    override fun invoke() {
        view.detach()
    }
}
