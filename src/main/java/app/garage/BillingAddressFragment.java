/*
 * Collects the payer's first, last and middle name before payment. Each field allows 255
 * characters, capitalizes words and reports edits through a MaskedInputWatcher to onInputComplete.
 * That callback enables the next button only while all three names have at least two characters.
 * onActivityCreated fills the names from saved preferences and connects the next button to the
 * fines held in DbManager: an empty list hides the button, and a non-empty list gives it an
 * ActionClickListener. The host context must implement IPayFragmentsController, or attaching
 * throws.
 */
package app.garage;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.fines.ActionClickListener;
import app.fines.store.DbManager;
import app.input.InputCompleteListener;
import app.input.MaskedInputWatcher;
import app.mvp.BasePresenter;

import analytics.AppPreferences;

import ui.input.DocumentFormatter;

import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.fragment.IPayFragmentsController;
import ru.talnelia.ui.widget.WatchedEditText;

public class BillingAddressFragment extends BaseSearchFragment implements InputCompleteListener {
    /**
     * Mask of 255 'a' characters, one per allowed character, matching the 255-character limit set
     * on each field.
     */
    public static final String maskString;
    public AppCompatButton nextButton;
    public WatchedEditText firstNameField;
    public WatchedEditText lastNameField;
    public WatchedEditText middleNameField;
    public IPayFragmentsController paymentsController;

    static {
        // 255 characters
        StringBuilder sb = new StringBuilder(255);
        // Counting down from 254 to 0 appends exactly 255 characters.
        for (int i = 254; i >= 0; i--) {
            sb.append('a');
        }
        maskString = sb.toString();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the controller reference when the fragment leaves its host.
        this.paymentsController = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.lastNameField = view.findViewById(R.id.et_billing_last_name);
        this.lastNameField.setMaxLength(255);
        this.lastNameField.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.lastNameField.addTextChangedListener(new MaskedInputWatcher(this.lastNameField, null, null,
                DocumentFormatter.longTextPattern, new String[]{maskString}, this));

        this.firstNameField = view.findViewById(R.id.et_billing_first_name);
        this.firstNameField.setMaxLength(255);
        this.firstNameField.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.firstNameField.addTextChangedListener(new MaskedInputWatcher(this.firstNameField, null, null,
                DocumentFormatter.longTextPattern, new String[]{maskString}, this));

        this.middleNameField = view.findViewById(R.id.et_billing_mid_name);
        this.middleNameField.setMaxLength(255);
        this.middleNameField.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        this.middleNameField.addTextChangedListener(new MaskedInputWatcher(this.middleNameField, null, null,
                DocumentFormatter.longTextPattern, new String[]{maskString}, this));


        this.nextButton = view.findViewById(R.id.btn_pay_next);
        // Stays disabled until onInputComplete or onActivityCreated finds all three names long
        // enough.
        this.nextButton.setEnabled(false);
    }

    @Override
    public final BasePresenter getStatePresenter() {
        // Returning null means the base class attaches, detaches and assigns no presenter for this
        // screen.
        return null;
    }

    @Override
    public final void onInputComplete() {
        this.nextButton.setEnabled(hasRequiredFields());
    }

    public final boolean hasRequiredFields() {
        // Example: first "Al", last "Bo" and middle "C" give false, because the middle name has
        // only one character.
        return this.firstNameField.getText().length() >= 2
                && this.lastNameField.getText().length() >= 2
                && this.middleNameField.getText().length() >= 2;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        GarageObject go = args.getParcelable("extra_go");

        // fines comes from a shared static field; when it is null, the button keeps its disabled
        // state from onViewCreated and gets no click listener.
        final ArrayList<FineItem> fines = DbManager.fineItems;

        LinkedHashMap<String, String> defaultValues = AppPreferences.getPayerName();
        firstNameField.setText(defaultValues.get("firstName"));
        lastNameField.setText(defaultValues.get("lastName"));
        middleNameField.setText(defaultValues.get("middleName"));

        if (fines != null) {
            if (fines.isEmpty()) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setEnabled(hasRequiredFields());
                nextButton.setOnClickListener(new ActionClickListener(this, fines, 1));
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the controller fails the attach right away with
        // IllegalArgumentException.
        if (context instanceof IPayFragmentsController) {
            this.paymentsController = (IPayFragmentsController) context;
        } else {
            throw new IllegalArgumentException("Must implement " + IPayFragmentsController.class.getSimpleName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_billing_address, container, false);
    }

    /**
     * This screen has no selection: it returns null here and ignores selection changes.
     */
    @Override
    public final GarageObject getSelectedObject() {
        return null;
    }

    @Override
    public final void onSelectionChanged() {
    }

}
