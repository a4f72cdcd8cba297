/*
 * Handles a click in one of two ways, chosen by the actionType given at construction. With 0, the
 * owner is treated as a FineListFragment. The items, together with the garage object matched to
 * that fragment's search params, go to the payment flow. Any other value treats the owner as a
 * BillingAddressFragment: it saves the entered payer names to preferences and passes the items as
 * a JSON array to the fragment's payments controller.
 */
package app.fines;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.AppPreferences;
import app.fines.store.GarageHelper;
import app.garage.BaseSearchFragment;
import app.garage.BillingAddressFragment;
import app.filetransfer.FileActions;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. It also fixes which fragment type owner must be, because each
     * branch casts owner without a check.
     */
    public final int actionType;
    public final BaseSearchFragment owner;
    /**
     * Raw list of the fines to pay. The billing branch reads each element as a FineItem.
     */
    public final ArrayList items;

    public ActionClickListener(BaseSearchFragment owner, ArrayList items, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0: {
                FineListFragment listFragment = (FineListFragment) owner;
                GarageHelper garageHelper = listFragment.garageHelper;
                Map searchParams = listFragment.getParams();
                // A null params map throws NullPointerException here, before findOrCreate runs.
                Objects.requireNonNull(searchParams);
                GarageObject garageObject = garageHelper.findOrCreate(searchParams);
                Context context = listFragment.requireContext();
                FileActions.INSTANCE.openPayment(context, garageObject, items, null);
                break;
            }
            default:
                BillingAddressFragment fragment = (BillingAddressFragment) owner;
                // Nothing is saved or sent unless the fragment reports its required fields as
                // filled. Otherwise the click does nothing.
                if (fragment.hasRequiredFields()) {
                    Map<String, String> fields = new LinkedHashMap<>();
                    final Editable firstNameText = fragment.firstNameField.getText();
                    // A field with no Editable contributes an empty string, so all three keys are
                    // always present in fields.
                    fields.put("firstName", firstNameText != null ? firstNameText.toString() : "");
                    final Editable lastNameText = fragment.lastNameField.getText();
                    fields.put("lastName", lastNameText != null ? lastNameText.toString() : "");
                    final Editable middleNameText = fragment.middleNameField.getText();
                    fields.put("middleName", middleNameText != null ? middleNameText.toString() : "");

                    SharedPreferences.Editor editor = AppPreferences.internalPreferences.edit();
                    editor.putString("firstName", fields.get("firstName"));
                    editor.putString("middleName", fields.get("middleName"));
                    editor.putString("lastName", fields.get("lastName"));
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the click handler does not block on storage.
                    editor.apply();

                    Map<String, String> trackParams = AppPreferences.getPayerName();
                    JSONArray jsonArray = new JSONArray();
                    for(FineItem billItem : (ArrayList<FineItem>) items){
                        // An exception while building one entry is swallowed, so that fine is left
                        // out of the array and the loop moves on to the next.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("postNumber", billItem.getBillId());
                            jsonObject.put("postDate", billItem.getFineDate());
                            // A fine with hasDiscount 1 sends its discount sum; with 0 it sends
                            // the full sum.
                            jsonObject.put("sum", billItem.getHasDiscount() > 0 ? billItem
                                    .getDiscountSum() : billItem.getSum());
                            jsonArray.put(jsonObject);
                        } catch (Exception e){}
                    }
                    final String billsJson = jsonArray.toString();
                    // Copies the tracking params into a separate map in their iteration order, so
                    // showPaymentOptions does not receive the map returned by getParams.
                    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    for(Map.Entry<String, String> item : trackParams.entrySet()) {
                        params.put(item.getKey(), item.getValue());
                    }
                    fragment.paymentsController.showPaymentOptions(billsJson, params);
                }
                break;
        }
    }

}
