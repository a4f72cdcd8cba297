/*
 * Turns a click on the pay button into navigation to the chosen fines and, at most once, into
 * switching autopay on. The ticked fines come from the selection adapter. With none left it shows
 * a toast; otherwise the fragment's pay controller shows them for the garage object. Autopay is
 * sent only when the one-time suggestion flag is unset and the fragment's switch is checked.
 */
package app.garage;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import analytics.AppPreferences;
import app.sync2.AutopayManager;
import app.sync2.ServiceHolder;
import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;
import app.ui.FineSelectionAdapter;

/**
 * Обрабатывает нажатие на кнопку перехода к оплате.
 */
public final class PayClickListener implements View.OnClickListener {
    public final PayListFragment fragment;
    public final FineSelectionAdapter selection;
    public final GarageObject garageObject;

    public PayClickListener(PayListFragment fragment, FineSelectionAdapter selection, GarageObject garageObject) {
        this.fragment = fragment;
        this.selection = selection;
        this.garageObject = garageObject;
    }

    @Override
    public void onClick(View v) {
        FineSelectionAdapter adapter = this.selection;
        // Works on a copy so the null purge below leaves the adapter untouched; for [a, null, b,
        // null] each pass removes one null and the loop ends with [a, b].
        ArrayList<FineItem> selectedFines = new ArrayList<>(adapter.selected);
        //noinspection StatementWithEmptyBody
        while (selectedFines.remove(null)) ; // Убираем все null из ArrayList.
        if (selectedFines.isEmpty()) { // Если со всех штрафов сняты галочки.
            Toast.makeText(this.fragment.getContext(), R.string.error_empty_list_to_pay, Toast.LENGTH_SHORT).show();
        } else {
            this.fragment.fragmentsController.showGarageFines(this.garageObject, selectedFines);
            boolean suggestAutopay = !AppPreferences.preferences.getBoolean("autopay_suggestion_disabled", false) && this.fragment.autoPaySwitch.isChecked();
            if (suggestAutopay) {
                AppPreferences.setAutopayEnabled(true);
                // Setting this flag lets the block run at most once per stored preferences, even
                // if the switch stays checked on later clicks.
                AppPreferences.preferences.edit().putBoolean("autopay_suggestion_disabled", true).apply();
                ServiceHolder serviceHolder = this.fragment.serviceHolder;
                boolean autopayStatus = AppPreferences.isAutopayEnabled();
                AutopayManager autopayManager = serviceHolder.autopayManager;
                String token = AppPreferences.getFcmToken();
                // Sends the stored autopay state and FCM token; the three trailing arguments go as
                // null.
                autopayManager.sendAutopay(autopayStatus, token, null, null, null);
            }
        }
    }
}
