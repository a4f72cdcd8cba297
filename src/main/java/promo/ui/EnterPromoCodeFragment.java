/*
 * Shows a dialog where the user types a promo code. onCreate wires the presenter before the base
 * class runs and attaches this fragment as its view afterwards. onViewCreated then binds the field
 * and buttons, keeps OK enabled only while the field holds text, and prefills the code passed in
 * the "code" argument. The presenter can lock all inputs during work and unlock them later, and
 * messages appear as short toasts.
 */
package promo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import app.garage.BaseDialogFragment;
import app.di.AppComponent;
import app.di.DependencyHolder;
import app.garage.edit.CancelButtonClickListener;
import app.fines.ClickListener;
import app.mvp.BasePresenter;
import format.PlateFormatter;
import promo.api.PromoApiImpl;
import promo.api.PromoRequestMapper;
import app.provider.ValueProvider;
import ru.talnelia.R;

public class EnterPromoCodeFragment extends BaseDialogFragment implements DialogView {
    public EditText codeField;
    public AppCompatButton okButton;
    public AppCompatButton cancelButton;
    public EnterPromoCodePresenter presenter;
    @Override
    public final void onViewCreated(View view, Bundle savedInstance) {
        codeField = view.findViewById(R.id.et_promo_code);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(new ClickListener(2, this));
        cancelButton.setOnClickListener(new CancelButtonClickListener(2, this));
        // The watcher reruns the OK rule after every edit: deleting the last character disables
        // OK, and typing one enables it again.
        codeField.addTextChangedListener(new TextWatcher() {

                                             @Override
                                             public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                             }

                                             @Override
                                             public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                                             }

                                             @Override
                                             public final void afterTextChanged(Editable editable) {
                                                 okButton.setEnabled(editable.length() > 0);
                                             }
                                         }

        );
        // getArguments returns null when the fragment was created without arguments, which would
        // throw here; FullPromoFragment always sets a "code" argument before showing it.
        final Bundle arguments = this.getArguments();
        final String code = arguments.getString("code");
        codeField.setText(code);
        // Putting the selection at the text length leaves the cursor after the prefilled code, so
        // typing appends to it.
        codeField.setSelection(codeField.getText().length());
    }
    @Override
    public final void disableInputs() {
        codeField.setEnabled(false);
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }
    @Override
    public final void enableInputs() {
        // OK is enabled here even when the field is empty; the text watcher applies the non-empty
        // rule again only on the next edit.
        codeField.setEnabled(true);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
    @Override
    public final void dismiss() {
        super.dismiss();
    }
    @Override
    public final BasePresenter getStatePresenter() {
        return presenter;
    }
    @Override
    public final void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The application context must implement ValueProvider and provide an AppComponent,
        // else the casts throw ClassCastException.
        final AppComponent component = (AppComponent) ((ValueProvider) getActivity().getApplicationContext()).provide();
        final DependencyHolder holder = new DependencyHolder(new PlateFormatter(), component);
        final PromoApiImpl apiImpl = holder.component.getPromoApi();
        PlateFormatter.checkNotNull(apiImpl);
        // Kind 1 makes the mapper call reportInstall, not activateTokens.
        final PromoRequestMapper mapper = new PromoRequestMapper(apiImpl, 1);
        // getClass on holder.module throws NullPointerException if the module is null; its result
        // is otherwise unused.
        holder.module.getClass();
        final EnterPromoCodePresenter presenter = new EnterPromoCodePresenter(mapper);
        this.presenter = presenter;
        // getStatePresenter returns null until the presenter is assigned above; the view is
        // attached only after super.onCreate.
        super.onCreate(savedInstanceState);
        // From here the presenter holds this fragment as its view, so the presenter can call back
        // into this dialog.
        this.presenter.view = this;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_enter_promo_code, container, false);
    }
    @Override
    public final void showMessage(int messageId) {
        // The message id is resolved through getString, so it must name a string resource of this
        // app.
        final String msg = getString(messageId);
        final Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
    @Override
    public final void showText(String text) {
        final Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
