package widget;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Click on the row around a switch: flips the switch, which then reports the change to its own
 * listener.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final CompoundButton switchButton;

    public SwitchClickListener(CompoundButton switchButton) {
        this.switchButton = switchButton;
    }

    @Override
    public void onClick(View view) {
        switchButton.toggle();
    }
}
