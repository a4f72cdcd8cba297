/*
 * Does nothing and returns Unit; the camera rationale dialog uses it for its negative button.
 */
package app.garage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EmptyRationale implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return Unit.INSTANCE;
    }
}
