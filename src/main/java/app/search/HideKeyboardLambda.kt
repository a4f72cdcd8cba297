/*
 * Zero-argument callback that detaches the given keyboard view each time it runs.
 */
package app.search

import kotlin.jvm.internal.Lambda
import ru.talnelia.feature_keyboard.MyKeyboardView

class HideKeyboardLambda(@JvmField val keyboard: MyKeyboardView) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        keyboard.detach()
    }
}
