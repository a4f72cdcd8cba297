/*
 * Receives whether auto-pay is available from the background auto-pay state fetch started by the
 * settings fragment. It shows the auto-pay frame when the value is true, hides it when false, and
 * always hides the progress bar. The value must be a non-null Boolean, or the cast or unboxing
 * fails.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.view.View;

public final class AutoPayVisibilityListener implements Function1<Object, Unit> {
    public final NotificationsSettingsFragment fragment;

    public AutoPayVisibilityListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(Object value) {
        Boolean canAutoPay = (Boolean) value;
        NotificationsSettingsFragment fragment = this.fragment;
        int visibility = canAutoPay.booleanValue() ? View.VISIBLE : View.GONE;
        fragment.autoPayFrame.setVisibility(visibility);
        fragment.progressBar.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
}
