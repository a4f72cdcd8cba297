/*
 * Shows a numeric field of up to 12 characters with a search button, and sets the caption, search
 * frame visibility and service URL from the ServiceType passed in the fragment arguments. The
 * button is enabled only when the text length is exactly 10 or 12. The keyboard search action and
 * any inn: URI run search, and the button's clicks go to GarageClickHandler. A search builds a
 * GarageObject of type inn from the trimmed text and passes it to the inherited navigator, but
 * only when at least 10 trimmed characters are present.
 */
package app.ui.inn;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.garage2.GarageClickHandler;
import app.ui.web.WebViewFragment;
import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.web.service.ServiceType;
import ru.talnelia.ui.widget.WatchedEditText;

public class InnSearchFragment extends WebViewFragment {

    public WatchedEditText innInput;
    public View searchButton;

    /**
     * onViewCreated reads the ServiceType key back from the arguments, so the fragment needs to be
     * created here to have them.
     */
    public static InnSearchFragment newInstance(ServiceType serviceType) {

        Bundle args = new Bundle();
        args.putSerializable("ServiceType", serviceType);
        InnSearchFragment fragment = new InnSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the parent call is ignored, and this layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_web_service_c, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ServiceType serviceType = (ServiceType)getArguments().getSerializable("ServiceType");

        View searchFrame = view.findViewById(R.id.local_search_frame);
        TextView caption = view.findViewById(R.id.caption);

        innInput = view.findViewById(R.id.et_inn);
        innInput.setOnEditorActionListener(new InnEditorActionListener(this));
        innInput.setMaxLength(12);
        // The length filter caps typed and pasted text at 12 characters; setFilters replaces any
        // filters set earlier on the field.
        innInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        innInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        innInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        innInput.addTextChangedListener(new TextWatcher() {
            @Override
            final public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            final public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            final public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText call in handleUri, so the button
                // always tracks the current length.
                updateSearchButtonState(s);
            }
        });

        searchButton = view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new GarageClickHandler(this, 1));

        // Caption and layout depend on the position of the service type in its enum
        switch (serviceType.ordinal())
        {
            // Cases 0 to 2 set a caption and keep the search frame, and case 3 hides the frame
            // instead. Any other ordinal leaves both the caption and serviceUrl untouched.
            case 0: {

                caption.setText(R.string.webview_fragment_auto_tax_caption);
                serviceUrl = "";
                break;
            }
            case 1: {

                caption.setText(R.string.webview_fragment_home_tax_caption);
                serviceUrl = "";
                break;
            }
            case 2: {

                caption.setText(R.string.webview_fragment_ground_tax_caption);
                serviceUrl = "";
                break;
            }
            case 3:{

                searchFrame.setVisibility(View.GONE);
                serviceUrl = "";

                break;
            }
        }

        // The watcher fires only on later edits, so the state is set once here. An empty field,
        // for example, has length 0 and starts the button disabled.
        updateSearchButtonState(innInput.getText());

        progressBar.setVisibility(View.INVISIBLE);
    }


    @Override
    public final GarageObject createGarageObject() {

        GarageObject garageObject = new GarageObject();
        garageObject.setType("inn");
        // Trimmed text is stored, so leading and trailing spaces never reach the search.
        garageObject.setDriverDocument(innInput.getTrimmedText());

        return garageObject;
    }

    @Override
    public final void search() {

        // Any trimmed length of 10 or more passes this check. For example, 11 digits would search
        // from the keyboard even though the button stays disabled at 11.
        if (innInput.getTrimmedText().length() >= 10) {

            navigator.openSearch(getActivity(), createGarageObject());
        }
    }

    @Override
    public final boolean handleUri(Uri uri) {

        if(uri.getScheme().equals("inn")) {

            innInput.setText(uri.getHost());
            search();

            return true;
        }

        return false;
    }

    public final void updateSearchButtonState(Editable s) {

        // Uses the raw, untrimmed length: exactly 10 or 12 characters enable the button, while 11,
        // or 10 digits plus a space, disable it.
        if (s.length() == 10 || s.length() == 12) {
            searchButton.setEnabled(true);
        }
        else {
            searchButton.setEnabled(false);
        }
    }

    public static final int INITIAL_STATE = 0;

}
