package listeners;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A click on a settings row toggles the row's switch, which then fires the switch's own listener.
 */
public final class ToggleClickListener implements View.OnClickListener {

    public final CompoundButton switchView;

    public ToggleClickListener(CompoundButton switchView) {
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View view) {
        switchView.toggle();
    }
}
