package app.settings;

import functions.Function1;
import unit.Unit;

/**
 * Receives the loaded auto-pay state and shows the auto-pay frame only when it is true.
 */
public final class AutoPayVisibilityListener implements Function1 {
    public final NotificationsSettingsFragment fragment;

    public AutoPayVisibilityListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        // A null value would throw on unboxing.
        Boolean canAutoPay = (Boolean) value;
        NotificationsSettingsFragment fragment = this.fragment;
        int visibility = canAutoPay.booleanValue() ? 0 : 8;
        fragment.autoPayFrame.setVisibility(visibility);
        // The progress bar is hidden in both cases, because loading has finished.
        fragment.progressBar.setVisibility(8);
        return Unit.INSTANCE;
    }
}
