/*
 * Drives an abstract form fragment that shows or edits one garage record: a car, moto or taxi
 * plate with region and certificate, a driver document, an INN, a post number or a UIN, chosen by
 * garageType and shaped by mode. bindViews looks up every view and, in modes 2 and 3, builds the
 * vehicle tabs; initNumberFields and setupDocumentField then attach length limits, filters, mask
 * watchers and change watchers. updateFromModel copies garageObject into the views and sets
 * filled. The getters read the editable fields when mode is nonzero and the read-only text views
 * when mode is 0, and return "" until filled is set or when the type differs. isValid, toParams,
 * buildGarageObject and focusFirstEmpty all build on those getters, and text changes in the wired
 * fields reach onInputComplete, which refreshes buttons and marks the form dirty.
 */
package app.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.fines.store.GarageHelper;
import app.input.InputCompleteListener;
import app.input.MaskedInputWatcher;
import app.search.SearchFragment;
import format.PlateFormatter;
import widgets.SelectionChangingWatcher;
import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.fragment.ImageHint;
import ru.talnelia.ui.widget.WatchedEditText;
import ui.input.DocumentFormatter;

/**
 * Subclasses supply refreshButtons. Its fields are public so the nested listeners and the static
 * helpers can reach the same views and state.
 */
public abstract class GarageItemForm extends BaseSearchFragment implements InputCompleteListener {
    
    /**
     * Static, so it is shared by every form instance; onInputComplete asks it to update its search
     * button whenever it is non-null.
     */
    @Deprecated
    public static SearchFragment sharedListener;
    
    /**
     * The code tests 0 (read-only text views), 2 and 3 (editable fields are set up and tabs
     * built); the getters treat any nonzero value as editable. Mode 3 also hides an empty image,
     * as mode 0 does.
     */
    public int mode = 0;
    /**
     * Set by onInputComplete after any change while restoring is false.
     */
    public boolean dirty = false;
    /**
     * One of "car", "moto", "taxi", "driver", "inn", "post" or "uin". It picks the visible
     * layouts, the validation rules, the getters that answer and the request keys.
     */
    public String garageType;
    /**
     * Created with default values by updateFromModel when null; buildGarageObject writes into this
     * same instance and returns it.
     */
    public GarageObject garageObject;
    /**
     * Set as the last step of updateFromModel. Until then every getter returns "", so validation,
     * params and the built object see empty values.
     */
    public boolean filled;
    /**
     * While true, onInputComplete still refreshes buttons but leaves dirty unchanged, so filling
     * fields from code need not count as a user edit.
     */
    public boolean restoring;
    /**
     * showHint records the view that last got a hint, so a second focus on the same view that
     * still has its drawable does nothing.
     */
    public View lastFocusedView;
    
    public View nameLayout;
    public TextView nameText, nameTitleText;
    public EditText nameEdit;
    
    public WatchedEditText carNumber1Field, carNumber2Field, carNumber3Field, carRegionField, vinField;

    /**
     * Read-only plate views, filled by updateFromModel in mode 0 and read by the getters in that
     * mode.
     */
    public TextView carNumberText, carRegionText;
    /**
     * applyType shows one of the three edit layouts; updateFromModel toggles the three view
     * layouts in mode 0.
     */
    public View carNumberEditLayout, carNumberLayout;
    
    /**
     * A moto plate is entered as four digits, then two letters, then a region.
     */
    public WatchedEditText motoNumber1Field, motoNumber2Field, motoRegionField;
    public TextView motoNumber1Text, motoNumber2Text, motoRegionText;
    public View motoNumberEditLayout, motoNumberLayout;
    
    /**
     * A taxi plate is entered as two letters, then three digits, then a region.
     */
    public WatchedEditText taxiNumber1Field, taxiNumber2Field, taxiRegionField;
    public TextView taxiNumberText, taxiRegionText;
    public View taxiNumberEditLayout, taxiNumberLayout;
    
    /**
     * The same field holds the number for both the "post" and the "uin" types; initNumberFields
     * reshapes it for "uin".
     */
    public WatchedEditText postNumberField;
    public View postEditLayout;
    public TextView postTitleEdit;
    
    public View documentEditLayout;
    public TextView documentTitleEdit;
    public WatchedEditText dateField, monthField, yearField, documentField;

    /**
     * Shown for the "uin" type when a boolean fragment argument is true, in which case the name
     * text is hidden.
     */
    public View previousSearchInfoView;
    
    public View imageLayout;
    public ImageView imageView;
    public TextView noImageText, documentTitleView, documentText;
    public View uinHintView; // Подсказка для УИН

    /**
     * Holds car, moto and taxi tabs in modes 2 and 3 for vehicle types, and is hidden otherwise.
     */
    public TabLayout garageTabs;

    /**
     * Each listener is created once per form and then shared by several fields.
     */
    public final FocusListener focusListener = new FocusListener();
    public final ClickListener clickListener = new ClickListener();
    /**
     * The same instance is added to every plate part, the region fields, the post field, the name
     * field and the document field, so a change in any of them calls onInputComplete.
     */
    public final ChangeWatcher changeWatcher = new ChangeWatcher();
    public final DocumentWatcher documentWatcher = new DocumentWatcher();
    /**
     * Given a ScanOrRingtoneClickListener in initNumberFields and made visible by applyType for
     * the "uin" type.
     */
    public View scanDocumentButton;
    
    public GarageItemForm() {
        super();
    }

    /**
     * Chooses an image hint for a field. The post field gets POST for the "post" type and nothing
     * for "uin". The document field gets STS for car, taxi and moto, PDC for driver, and nothing
     * for other types. FocusListener and ClickListener both call it; a click passes hasFocus as
     * true.
     */
    public static void handleFocus(GarageItemForm form, View view, boolean hasFocus) {
        ImageHint hint;
        // Поле номера поста показывает изображение-подсказку
        if (view == form.postNumberField && "post".equals(form.garageType)) {
            hint = ImageHint.POST;
        } else if (view == form.postNumberField && "uin".equals(form.garageType)) {
            // Для УИН изображение-подсказка не показывается
            return;
        } else if (view == form.documentField) {
            String type = form.garageType;
            // A switch on a null String throws NullPointerException, so a missing type has to
            // return here first.
            if (type == null) return;
            switch (type) {
                case "car":
                case "taxi":
                case "moto":
                    hint = ImageHint.STS;
                    break;
                case "driver":
                    hint = ImageHint.PDC;
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        // The hint is chosen even when focus is lost but shown only on gaining focus; nothing here
        // removes a drawable that is already set.
        if (hasFocus) {
            form.showHint(view, hint);
        }
    }

    /**
     * Gives the document field a text keyboard for lengths 2 to 5 and a number keyboard otherwise.
     * With DocumentWatcher's spacing: typing "12" becomes "12 " (length 3, text), then "12 AB"
     * becomes "12 AB " (length 6, number). The input type is reset only when it actually differs.
     */
    public static void updateInputType(GarageItemForm form, int len) {
        // Для позиций со 2 по 5 включается текстовая клавиатура, иначе цифровая
        if (len >= 2 && len <= 5) {
            // The text type is set only from exactly TYPE_CLASS_NUMBER; any other current type,
            // such as the TYPE_NULL from setupDocumentField, is left alone inside this range.
            if (form.documentField.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                form.documentField.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        } else if (form.documentField.getInputType() != InputType.TYPE_CLASS_NUMBER) {
            form.documentField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * getCompoundDrawables returns the left, top, right and bottom drawables; any non-null one
     * counts, not only the bottom hint that showHint sets.
     */
    public static boolean hasDrawable(EditText v) {
        Drawable[] drawables = v.getCompoundDrawables();
        int count = drawables.length;
        for (int i = 0; i < count; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Инициализация всех инпут-полей и их масок.
     */
    public final void initNumberFields() {
        if (mode == 2 || mode == 3) {
            // The document field is set up before the plate fields, so its watchers exist even
            // though it is not part of any plate chain.
            setupDocumentField();

            carNumber1Field.disableSuggestions();
            carNumber1Field.setMaxLength(1);
            carNumber1Field.setRawInputType(InputType.TYPE_CLASS_TEXT);
            // One filter instance is shared by every letter part. setFilters replaces the field's
            // filter array rather than adding to it.
            InputFilter lettersFilter = DocumentFormatter.cyrillicToLatinFilter;
            carNumber1Field.setFilters(new InputFilter[]{ lettersFilter });
            // Car part lengths 1, 3 and 2 match how updateFromModel slices a stored car number:
            // the first character, the next three, then the rest.
            carNumber1Field.addTextChangedListener(new MaskedInputWatcher(carNumber1Field, null, carNumber2Field,
                    DocumentFormatter.singleLetterPattern,
                    new String[]{ getString(R.string.et_car_number_hint1) }, this));
            carNumber1Field.addTextChangedListener(changeWatcher);

            carNumber2Field.disableSuggestions();
            carNumber2Field.setMaxLength(3);
            carNumber2Field.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            carNumber2Field.addTextChangedListener(new MaskedInputWatcher(carNumber2Field, carNumber1Field, carNumber3Field,
                    DocumentFormatter.threeDigitsPattern,
                    new String[]{ getString(R.string.et_car_number_hint2) }, this));
            carNumber2Field.addTextChangedListener(changeWatcher);

            carNumber3Field.disableSuggestions();
            carNumber3Field.setMaxLength(2);
            carNumber3Field.setRawInputType(InputType.TYPE_CLASS_TEXT);
            carNumber3Field.setFilters(new InputFilter[]{ lettersFilter });
            carNumber3Field.addTextChangedListener(new MaskedInputWatcher(carNumber3Field, carNumber2Field, carRegionField,
                    DocumentFormatter.twoLetterPattern,
                    new String[]{ getString(R.string.et_car_number_hint3) }, this));
            carNumber3Field.addTextChangedListener(changeWatcher);

            carRegionField.disableSuggestions();
            carRegionField.setMaxLength(3);
            carRegionField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // Region fields accept digits only, and all three of them share one region pattern.
            InputFilter digitsFilter = DocumentFormatter.digitsFilter;
            carRegionField.setFilters(new InputFilter[]{ digitsFilter });
            Pattern regionPattern = DocumentFormatter.twoOrThreeDigitsPattern;
            carRegionField.addTextChangedListener(new MaskedInputWatcher(carRegionField, carNumber3Field, null,
                    regionPattern,
                    new String[]{ getString(R.string.et_region_hint) }, this));
            carRegionField.addTextChangedListener(changeWatcher);

            // Moto lengths 4 and 2 match the substring(0, 4) and substring(4, 6) split in
            // updateFromModel.
            motoNumber1Field.disableSuggestions();
            motoNumber1Field.setMaxLength(4);
            motoNumber1Field.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            motoNumber1Field.addTextChangedListener(new MaskedInputWatcher(motoNumber1Field, null, motoNumber2Field,
                    DocumentFormatter.fourDigitsPattern,
                    new String[]{ getString(R.string.et_moto_number_hint1) }, this));
            motoNumber1Field.addTextChangedListener(changeWatcher);

            motoNumber2Field.disableSuggestions();
            motoNumber2Field.setMaxLength(2);
            motoNumber2Field.setRawInputType(InputType.TYPE_CLASS_TEXT);
            motoNumber2Field.setFilters(new InputFilter[]{ lettersFilter });
            motoNumber2Field.addTextChangedListener(new MaskedInputWatcher(motoNumber2Field, motoNumber1Field, motoRegionField,
                    DocumentFormatter.twoLetterCodePattern,
                    new String[]{ getString(R.string.et_moto_number_hint2) }, this));
            motoNumber2Field.addTextChangedListener(changeWatcher);

            motoRegionField.disableSuggestions();
            // The moto region is limited to two characters, while the car and taxi region fields
            // allow three.
            motoRegionField.setMaxLength(2);
            motoRegionField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            motoRegionField.setFilters(new InputFilter[]{ digitsFilter });
            motoRegionField.addTextChangedListener(new MaskedInputWatcher(motoRegionField, motoNumber2Field, null,
                    regionPattern,
                    new String[]{ getString(R.string.et_moto_region_hint) }, this));
            motoRegionField.addTextChangedListener(changeWatcher);

            // Taxi lengths 2 and 3 match the substring(0, 2) and substring(2, 5) split in
            // updateFromModel.
            taxiNumber1Field.disableSuggestions();
            taxiNumber1Field.setMaxLength(2);
            taxiNumber1Field.setRawInputType(InputType.TYPE_CLASS_TEXT);
            taxiNumber1Field.setFilters(new InputFilter[]{ lettersFilter });
            taxiNumber1Field.addTextChangedListener(new MaskedInputWatcher(taxiNumber1Field, null, taxiNumber2Field,
                    DocumentFormatter.twoLetterTailPattern,
                    new String[]{ getString(R.string.et_taxi_number_hint1) }, this));
            taxiNumber1Field.addTextChangedListener(changeWatcher);

            taxiNumber2Field.disableSuggestions();
            taxiNumber2Field.setMaxLength(3);
            taxiNumber2Field.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            taxiNumber2Field.addTextChangedListener(new MaskedInputWatcher(taxiNumber2Field, taxiNumber1Field, taxiRegionField,
                    DocumentFormatter.trailingThreeDigitsPattern,
                    new String[]{ getString(R.string.et_taxi_number_hint2) }, this));
            taxiNumber2Field.addTextChangedListener(changeWatcher);

            taxiRegionField.disableSuggestions();
            taxiRegionField.setMaxLength(3);
            taxiRegionField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            taxiRegionField.setFilters(new InputFilter[]{ digitsFilter });
            taxiRegionField.addTextChangedListener(new MaskedInputWatcher(taxiRegionField, taxiNumber2Field, null,
                    regionPattern,
                    new String[]{ getString(R.string.et_region_hint) }, this));
            taxiRegionField.addTextChangedListener(changeWatcher);
            
            // Обработка для УИН
            if (garageType.equals("uin")) {
                postNumberField.setMaxLength(25);
                postNumberField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(25) });
                postNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
                postNumberField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // The post field gets no mask watcher, so its edits reach onInputComplete only through
            // changeWatcher. The click listener shows its hint on taps as well as on focus.
            postNumberField.disableSuggestions();
            postNumberField.addTextChangedListener(changeWatcher);
            postNumberField.setOnClickListener(clickListener);
            EditText editText = nameEdit;
            // Not every layout has a name field; when one exists it takes the initial focus.
            if (editText != null) {
                editText.addTextChangedListener(changeWatcher);
                nameEdit.requestFocus();
            }
            scanDocumentButton.setOnClickListener(new ScanOrRingtoneClickListener(this, 0));
        }
    }

    /**
     * Must run before the other methods, since they use these fields directly. The casts assume
     * the layout declares these ids with these view types, and views missing from a layout come
     * back null.
     */
    public final void bindViews(View view) {
        imageLayout = view.findViewById(R.id.inner_garage_item_image_view_layout);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        noImageText = (TextView) view.findViewById(R.id.tv_no_image);
        nameLayout = view.findViewById(R.id.inner_garage_item_name_view_layout);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        nameTitleText = (TextView) view.findViewById(R.id.tv_name_title);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        carNumberLayout = view.findViewById(R.id.inner_car_number_view_layout);
        carNumberText = (TextView) view.findViewById(R.id.car_number);
        carRegionText = (TextView) view.findViewById(R.id.car_region);
        motoNumberLayout = view.findViewById(R.id.inner_moto_number_view_layout);
        motoNumber1Text = (TextView) view.findViewById(R.id.moto_number1);
        motoNumber2Text = (TextView) view.findViewById(R.id.moto_number2);
        motoRegionText = (TextView) view.findViewById(R.id.moto_region);
        taxiNumberLayout = view.findViewById(R.id.inner_taxi_number_view_layout);
        taxiNumberText = (TextView) view.findViewById(R.id.taxi_number);
        taxiRegionText = (TextView) view.findViewById(R.id.taxi_region);
        carNumberEditLayout = view.findViewById(R.id.inner_car_number_edit_layout);
        carNumber1Field = (WatchedEditText) view.findViewById(R.id.et_car_number1);
        carNumber2Field = (WatchedEditText) view.findViewById(R.id.et_car_number2);
        carNumber3Field = (WatchedEditText) view.findViewById(R.id.et_car_number3);
        carRegionField = (WatchedEditText) view.findViewById(R.id.et_car_number_region);
        motoNumberEditLayout = view.findViewById(R.id.inner_moto_number_edit_layout);
        motoNumber1Field = (WatchedEditText) view.findViewById(R.id.et_moto_number1);
        motoNumber2Field = (WatchedEditText) view.findViewById(R.id.et_moto_number2);
        motoRegionField = (WatchedEditText) view.findViewById(R.id.et_moto_number_region);
        taxiNumberEditLayout = view.findViewById(R.id.inner_taxi_number_edit_layout);
        taxiNumber1Field = (WatchedEditText) view.findViewById(R.id.et_taxi_number1);
        taxiNumber2Field = (WatchedEditText) view.findViewById(R.id.et_taxi_number2);
        taxiRegionField = (WatchedEditText) view.findViewById(R.id.et_taxi_number_region);
        documentEditLayout = view.findViewById(R.id.inner_document_edit_layout);
        documentTitleEdit = (TextView) view.findViewById(R.id.tv_document_title_edit);
        documentField = (WatchedEditText) view.findViewById(R.id.et_document);
        dateField = (WatchedEditText) view.findViewById(R.id.et_date);
        monthField = (WatchedEditText) view.findViewById(R.id.et_month);
        yearField = (WatchedEditText) view.findViewById(R.id.et_year);
        documentTitleView = (TextView) view.findViewById(R.id.tv_document_title_view);
        documentText = (TextView) view.findViewById(R.id.tv_document);
        postEditLayout = view.findViewById(R.id.inner_post_edit_layout);
        postTitleEdit = (TextView) view.findViewById(R.id.tv_document_title_edit_post);
        postNumberField = (WatchedEditText) view.findViewById(R.id.et_post_number);
        scanDocumentButton = view.findViewById(R.id.scan_document);
        previousSearchInfoView = view.findViewById(R.id.previous_search_result_info);
        uinHintView = view.findViewById(R.id.fucked_hint_for_uin);
        vinField = (WatchedEditText) view.findViewById(R.id.et_vin);
        garageTabs = (TabLayout) view.findViewById(R.id.tab_layout);

        // Tabs are built only in modes 2 and 3, and only for vehicle types; their tags are the
        // same type strings as garageType.
        if (mode == 2 || mode == 3) {
            // Вкладки выбора типа транспорта нужны только для номеров ТС
            if (!"inn".equals(garageType) && !"uin".equals(garageType)
                    && !"driver".equals(garageType) && !"post".equals(garageType)) {
                TabLayout.Tab carTab = garageTabs.newTab();
                carTab.setTag("car");
                carTab.setText(R.string.tab_car_title);
                // TabLayout selects the first tab added to an empty layout, so the car tab is
                // already selected before the listener is attached and that selection never
                // reaches it.
                garageTabs.addTab(carTab);
                TabLayout.Tab motoTab = garageTabs.newTab();
                motoTab.setTag("moto");
                motoTab.setText(R.string.tab_moto_title);
                garageTabs.addTab(motoTab);
                TabLayout.Tab taxiTab = garageTabs.newTab();
                taxiTab.setTag("taxi");
                taxiTab.setText(R.string.tab_taxi_title);
                garageTabs.addTab(taxiTab);
                // The listener is attached before the loop, so selecting the moto or taxi tab
                // below reaches it. For "car", position 0 is already selected and select() is not
                // called.
                garageTabs.addOnTabSelectedListener(new TabSelectedListener(this));
                for (int i = 0; i < garageTabs.getTabCount(); i++) {
                    TabLayout.Tab tab = garageTabs.getTabAt(i);
                    if (garageType.equals(tab.getTag()) && garageTabs.getSelectedTabPosition() != i) {
                        tab.select();
                    }
                }
            } else {
                garageTabs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the getters' values with DocumentFormatter.isValid, keyed by a number per field:
     * region uses 3 and the vehicle certificate uses 4 for every vehicle type. With isEdit true a
     * vehicle is judged by its certificate alone. A type not listed yields false.
     */
    public final boolean isValid(boolean isEdit) {
        String type = this.garageType;
        switch (type) {
            case "car":
                // Example for a car with isEdit false: an invalid number fails at once; otherwise
                // the region and then the certificate must both pass.
                if ((!isEdit && (!DocumentFormatter.isValid(0, getCarNumber())
                        || !DocumentFormatter.isValid(3, getCarRegion())))
                        || !DocumentFormatter.isValid(4, getCarDocument())) {
                    return false;
                }
                return true;
            case "driver":
                return DocumentFormatter.isValid(5, getDriverDocument());
            case "inn":
                return DocumentFormatter.isValid(7, getInnDocument());
            case "moto":
                if ((!isEdit && (!DocumentFormatter.isValid(1, getMotoNumber())
                        || !DocumentFormatter.isValid(3, getMotoRegion())))
                        || !DocumentFormatter.isValid(4, getMotoDocument())) {
                    return false;
                }
                return true;
            case "post":
                return DocumentFormatter.isValid(6, getPostNumber());
            case "taxi":
                if ((!isEdit && (!DocumentFormatter.isValid(2, getTaxiNumber())
                        || !DocumentFormatter.isValid(3, getTaxiRegion())))
                        || !DocumentFormatter.isValid(4, getTaxiDocument())) {
                    return false;
                }
                return true;
            case "uin":
                return DocumentFormatter.isValid(8, getUinNumber());
            default:
                return false;
        }
    }

    /**
     * Focuses the first empty part in the order plate, region, document. "inn" and "uin" have no
     * case, so nothing happens for them.
     */
    public final void focusFirstEmpty() {
        String type = this.garageType;
        switch (type) {
            case "car":
                // The plate test uses the joined parts, so once any part has text the plate counts
                // as filled. A car with only "A" typed and no region sends focus to the region
                // field.
                if (getCarNumber().length() == 0) {
                    this.carNumber1Field.requestFocus();
                } else if (getCarRegion().length() == 0) {
                    this.carRegionField.requestFocus();
                } else if (getCarDocument().length() == 0) {
                    this.documentField.requestFocus();
                }
                break;
            case "driver":
                if (getDriverDocument().length() == 0) {
                    this.documentField.requestFocus();
                }
                break;
            case "moto":
                if (getMotoNumber().length() == 0) {
                    this.motoNumber1Field.requestFocus();
                } else if (getMotoRegion().length() == 0) {
                    this.motoRegionField.requestFocus();
                } else if (getMotoDocument().length() == 0) {
                    this.documentField.requestFocus();
                }
                break;
            case "post":
                if (getPostNumber().length() == 0) {
                    this.postNumberField.requestFocus();
                }
                break;
            case "taxi":
                if (getTaxiNumber().length() == 0) {
                    this.taxiNumber1Field.requestFocus();
                } else if (getTaxiRegion().length() == 0) {
                    this.taxiRegionField.requestFocus();
                } else if (getTaxiDocument().length() == 0) {
                    this.documentField.requestFocus();
                }
                break;
        }
    }

    /**
     * Called by onInputComplete after every reported change, before the search button is updated.
     */
    public abstract void refreshButtons();

    /**
     * Clearing first means a null document leaves the field empty. INN text is set as given. Other
     * documents lose their spaces and get one at index 2 and one at index 5: "1234567890" becomes
     * "12 34567890" and then "12 34 567890", exactly 12 characters, the field's length limit.
     * "123" becomes "12 3".
     */
    public final void setDocumentText(String document) {
        clearDocument();
        if (document != null) {
            if (this.garageType.equals("inn")) {
                documentField.setText(document);
            } else {
                String formatted = "";
                if (!TextUtils.isEmpty(document)) {
                    StringBuilder builder = new StringBuilder(document.replace(" ", ""));
                    if (builder.length() > 2) {
                        builder.insert(2, " ");
                    }
                    if (builder.length() > 5) {
                        builder.insert(5, " ");
                    }
                    formatted = builder.toString();
                }
                documentField.setText(formatted);
            }
        }
    }

    /**
     * Adds the hint as the bottom compound drawable. It does nothing when the same view already
     * has a drawable, or when the fragment is not added, because requireContext and getResources
     * need an attached fragment. An existing drawable of any kind blocks a new one, though
     * lastFocusedView is still updated.
     */
    public final void showHint(View view, ImageHint imageHint) {
        if (view instanceof EditText) {
            View previous = this.lastFocusedView;
            if (!(previous != null && previous == view && hasDrawable((EditText) view)) && isAdded()) {
                if (!hasDrawable((EditText) view)) {
                    // Before layout the width is 0, so the work is posted to run later through
                    // ShowImageTask, and lastFocusedView is not updated yet.
                    if (view.getWidth() <= 0) {
                        view.post(new ShowImageTask(this, view, imageHint));
                        return;
                    }
                    Context context = requireContext();
                    Drawable drawable = getResources().getDrawable(imageHint.iconRes, context.getTheme());
                    // The drawable spans the view's full width at its own minimum height.
                    drawable.setBounds(0, 0, view.getWidth(), drawable.getMinimumHeight());
                    EditText editText = (EditText) view;
                    editText.setCompoundDrawables(null, null, null, drawable);
                    hasDrawable(editText);
                }
                this.lastFocusedView = view;
            }
        }
    }

    /**
     * Every branch sets all five edit layouts, so switching types leaves no stale edit layout
     * visible. Only "uin" touches the tabs, the scan button, the hint view and the previous-search
     * view; the other branches leave those as they were. "post" keeps its current name title, and
     * an unknown type changes nothing.
     */
    public final void applyType(String type) {
        switch (type) {
            case "car":
                carNumberEditLayout.setVisibility(View.VISIBLE);
                motoNumberEditLayout.setVisibility(View.GONE);
                taxiNumberEditLayout.setVisibility(View.GONE);
                documentEditLayout.setVisibility(View.VISIBLE);
                postEditLayout.setVisibility(View.GONE);
                TextView carTitle = this.nameTitleText;
                if (carTitle != null) {
                    carTitle.setText(R.string.garage_item_car_name_title);
                    return;
                }
                return;
            case "driver":
                carNumberEditLayout.setVisibility(View.GONE);
                motoNumberEditLayout.setVisibility(View.GONE);
                taxiNumberEditLayout.setVisibility(View.GONE);
                documentEditLayout.setVisibility(View.VISIBLE);
                postEditLayout.setVisibility(View.GONE);
                TextView driverTitle = this.nameTitleText;
                if (driverTitle != null) {
                    driverTitle.setText(R.string.garage_item_driver_name_title);
                    return;
                }
                return;
            case "inn":
                carNumberEditLayout.setVisibility(View.GONE);
                motoNumberEditLayout.setVisibility(View.GONE);
                taxiNumberEditLayout.setVisibility(View.GONE);
                documentEditLayout.setVisibility(View.VISIBLE);
                postEditLayout.setVisibility(View.GONE);
                TextView payerTitle = this.nameTitleText;
                if (payerTitle != null) {
                    payerTitle.setText(R.string.garage_item_payer_name_title);
                    return;
                }
                return;
            case "moto":
                carNumberEditLayout.setVisibility(View.GONE);
                motoNumberEditLayout.setVisibility(View.VISIBLE);
                taxiNumberEditLayout.setVisibility(View.GONE);
                documentEditLayout.setVisibility(View.VISIBLE);
                postEditLayout.setVisibility(View.GONE);
                TextView motoTitle = this.nameTitleText;
                if (motoTitle != null) {
                    motoTitle.setText(R.string.garage_item_moto_name_title);
                    return;
                }
                return;
            case "post":
                carNumberEditLayout.setVisibility(View.GONE);
                motoNumberEditLayout.setVisibility(View.GONE);
                taxiNumberEditLayout.setVisibility(View.GONE);
                documentEditLayout.setVisibility(View.GONE);
                postEditLayout.setVisibility(View.VISIBLE);
                return;
            case "taxi":
                carNumberEditLayout.setVisibility(View.GONE);
                motoNumberEditLayout.setVisibility(View.GONE);
                taxiNumberEditLayout.setVisibility(View.VISIBLE);
                documentEditLayout.setVisibility(View.VISIBLE);
                postEditLayout.setVisibility(View.GONE);
                TextView taxiTitle = this.nameTitleText;
                if (taxiTitle != null) {
                    taxiTitle.setText(R.string.garage_item_taxi_name_title);
                    return;
                }
                return;
            case "uin":
                carNumberEditLayout.setVisibility(View.GONE);
                motoNumberEditLayout.setVisibility(View.GONE);
                taxiNumberEditLayout.setVisibility(View.GONE);
                documentEditLayout.setVisibility(View.GONE);
                postEditLayout.setVisibility(View.VISIBLE);
                garageTabs.setVisibility(View.GONE);
                
                // Показываем кнопку сканирования и подсказку для УИН
                scanDocumentButton.setVisibility(View.VISIBLE);
                uinHintView.setVisibility(View.VISIBLE);
                
                // Информация о предыдущих результатах поиска
                if (getArguments().getBoolean("fucked_info")) {
                    previousSearchInfoView.setVisibility(View.VISIBLE);
                    if (nameText != null) {
                        nameText.setVisibility(View.GONE);
                    }
                } else {
                    previousSearchInfoView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Reached from every MaskedInputWatcher (this form is their listener) and from changeWatcher.
     * Buttons are refreshed first, then the shared search button, then dirty is set.
     */
    @Override
    public final void onInputComplete() {
        refreshButtons();
        SearchFragment searchFragment = sharedListener;
        if (searchFragment != null) {
            searchFragment.updateSearchButton();
        }
        if (!this.restoring) {
            this.dirty = true;
        }
    }

    /**
     * Writes into the existing garageObject, so updateFromModel must have created it. Values come
     * from the getters, which answer only when filled is set and type equals garageType: with
     * garageType "car", buildGarageObject("moto") stores empty moto values.
     */
    public final GarageObject buildGarageObject(String type) {
        this.garageObject.setType(type);
        EditText editText = this.nameEdit;
        if (editText != null) {
            this.garageObject.setCarName(editText.getText().toString());
        }
        // An INN is stored in the driver-document slot, and moto and taxi reuse the car slots.
        // "post" and "uin" store only the type and the name.
        switch (type) {
            case "car":
                this.garageObject.setCarNumber(getCarNumber());
                this.garageObject.setCarRegion(getCarRegion());
                this.garageObject.setCarDocument(getCarDocument());
                break;
            case "driver":
                this.garageObject.setDriverDocument(getDriverDocument());
                break;
            case "inn":
                this.garageObject.setDriverDocument(getInnDocument());
                break;
            case "moto":
                this.garageObject.setCarNumber(getMotoNumber());
                this.garageObject.setCarRegion(getMotoRegion());
                this.garageObject.setCarDocument(getMotoDocument());
                break;
            case "taxi":
                this.garageObject.setCarNumber(getTaxiNumber());
                this.garageObject.setCarRegion(getTaxiRegion());
                this.garageObject.setCarDocument(getTaxiDocument());
                break;
        }
        return this.garageObject;
    }

    /**
     * setText fires the field's watchers, including changeWatcher, so clearing counts as a change
     * for onInputComplete.
     */
    public final void clearDocument() {
        this.documentField.setText("");
    }

    /**
     * Copies garageObject into the views for the current mode, creating a default object when
     * there is none. Modes 0, 2 and 3 reach the end and set filled. Any other mode returns early
     * after the image and titles, so filled stays false and every getter keeps returning "".
     */
    public final void updateFromModel() {
        boolean hideEmptyImage = this.mode == 0 || this.mode == 3;
        boolean editingExisting;
        // A new object takes its default type, which replaces garageType.
        if (this.garageObject == null) {
            GarageObject newObject = new GarageObject();
            this.garageObject = newObject;
            this.garageType = newObject.getType();
            editingExisting = false;
        } else {
            // editingExisting is true only when an existing object is opened in mode 3.
            editingExisting = this.mode == 3;
        }
        // Image order: a non-empty file path first, then non-empty stored bytes, then the
        // empty-image handling.
        byte[] bytes = this.garageObject.getImage();
        String imagePath = this.garageObject.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            // BitmapFactory returns null when it cannot decode the file, and that clears the image
            // view.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.setImageBitmap(bitmap);
            noImageText.setVisibility(View.GONE);
        } else if (bytes == null || bytes.length <= 0) {
            // In modes 0 and 3 an empty image hides both the image row and the name row; in other
            // modes a placeholder is shown, a car picture for vehicle types and a driver picture
            // otherwise.
            if (hideEmptyImage) {
                imageView.setVisibility(View.GONE);
                noImageText.setVisibility(View.GONE);
                View imageRow = imageLayout;
                if (imageRow != null) {
                    imageRow.setVisibility(View.GONE);
                }
                View nameRow = nameLayout;
                if (nameRow != null) {
                    nameRow.setVisibility(View.GONE);
                }
            } else {
                ImageView imageView = this.imageView;
                imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), GarageHelper.isVehicleType(this.garageObject.getType()) ? R.drawable.car_no_foto : R.drawable.driver_no_foto));
                imageView.setVisibility(View.VISIBLE);
                noImageText.setVisibility(View.VISIBLE);
                View imageRow = imageLayout;
                if (imageRow != null) {
                    imageRow.setVisibility(View.VISIBLE);
                }
                View nameRow = nameLayout;
                if (nameRow != null) {
                    nameRow.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bitmap);
            noImageText.setVisibility(View.GONE);
        }

        // Определяем заголовок документа в зависимости от типа
        int textId = 0;
        switch (garageType) {
            case "driver":
                textId = R.string.garage_item_driver_license_title;
                break;
            case "car":
            case "moto":
            case "taxi":
                textId = R.string.garage_item_certificate_title;
                break;
            case "inn":
                textId = R.string.garage_item_inn_title;
                break;
            case "uin":
                textId = R.string.garage_item_uin_title;
                break;
        }

        if (textId != 0) {
            if (documentTitleView != null) {
                documentTitleView.setText(textId);
            }
            if (documentTitleEdit != null) {
                documentTitleEdit.setText(textId);
            }
            if (postTitleEdit != null) {
                postTitleEdit.setText(textId);
            }
        }

        // A new record in mode 3 gets only its layouts; no field is filled.
        if (this.mode == 3 && !editingExisting) {
            applyType(this.garageType);
        } else if (this.mode == 0) {
            String type = this.garageType;
            switch (type) {
                case "driver":
                case "inn":
                    // Driver and INN have no plate. "post" and "uin" match no case here, so the
                    // plate rows keep their current visibility.
                    this.carNumberLayout.setVisibility(View.GONE);
                    this.motoNumberLayout.setVisibility(View.GONE);
                    this.taxiNumberLayout.setVisibility(View.GONE);
                    break;
                case "car":
                    this.carNumberLayout.setVisibility(View.VISIBLE);
                    this.motoNumberLayout.setVisibility(View.GONE);
                    this.taxiNumberLayout.setVisibility(View.GONE);
                    this.carNumberText.setText(this.garageObject.getCarNumber());
                    this.carRegionText.setText(this.garageObject.getCarRegion());
                    break;
                case "moto":
                    this.carNumberLayout.setVisibility(View.GONE);
                    this.motoNumberLayout.setVisibility(View.VISIBLE);
                    this.taxiNumberLayout.setVisibility(View.GONE);
                    // PlateFormatter returns the moto number as two pieces, shown in the two moto
                    // views.
                    String[] parts = PlateFormatter.splitMotoNumber(this.garageObject.getCarNumber());
                    this.motoNumber1Text.setText(parts[0]);
                    this.motoNumber2Text.setText(parts[1]);
                    this.motoRegionText.setText(this.garageObject.getCarRegion());
                    break;
                case "taxi":
                    this.carNumberLayout.setVisibility(View.GONE);
                    this.motoNumberLayout.setVisibility(View.GONE);
                    this.taxiNumberLayout.setVisibility(View.VISIBLE);
                    this.taxiNumberText.setText(this.garageObject.getCarNumber());
                    this.taxiRegionText.setText(this.garageObject.getCarRegion());
                    break;
            }
            // Unlike the image and name rows, nameText is used here without a null check, so mode
            // 0 layouts need it.
            this.nameText.setText(this.garageObject.getCarName());
            // Vehicle types show the certificate, while driver and INN both read the
            // driver-document slot; any other type sets null, which a TextView shows as empty.
            this.documentText.setText(GarageHelper.isVehicleType(this.garageObject.getType()) ? this.garageObject.getCarDocument()
                    : "driver".equals(this.garageObject.getType()) ? this.garageObject.getDriverDocument()
                    : "inn".equals(this.garageObject.getType()) ? this.garageObject.getDriverDocument()
                    : null);
        } else {
            // From here on the form is either in mode 2 or editing an existing record in mode 3.
            if (this.mode != 2 && !editingExisting) {
                return;
            }
            applyType(this.garageType);
            // Only mode 2 gets here with editingExisting false, so only mode 2 copies the stored
            // name, and nameEdit is used without a null check.
            if (!editingExisting) {
                this.nameEdit.setText(this.garageObject.getCarName());
            }

            String type = this.garageType;
            switch (type) {
                case "driver":
                case "inn":
                    setDocumentText(this.garageObject.getDriverDocument());
                    break;
                case "car": {
                    String carNumber = this.garageObject.getCarNumber();
                    String carRegion = this.garageObject.getCarRegion();
                    // The parts are cleared first so a short stored number leaves no text from
                    // earlier in later parts.
                    this.carNumber1Field.setText("");
                    this.carNumber2Field.setText("");
                    this.carNumber3Field.setText("");
                    // Slicing "A123BC" gives "A", "123" and "BC"; "A123B" gives "A", "123" and
                    // "B"; "A12" fills only the first part, because the second needs more than
                    // three characters.
                    if (carNumber != null && carNumber.length() != 0) {
                        if (carNumber.length() > 0) {
                            this.carNumber1Field.setText(carNumber.substring(0, 1));
                        }
                        if (carNumber.length() > 3) {
                            this.carNumber2Field.setText(carNumber.substring(1, 4));
                        }
                        if (carNumber.length() > 4) {
                            this.carNumber3Field.setText(carNumber.substring(4));
                        }
                    }
                    this.carRegionField.setText(carRegion);
                    setDocumentText(this.garageObject.getCarDocument());
                    break;
                }
                case "moto": {
                    String carNumber = this.garageObject.getCarNumber();
                    String carRegion = this.garageObject.getCarRegion();
                    this.motoNumber1Field.setText("");
                    this.motoNumber2Field.setText("");
                    if (carNumber != null && carNumber.length() != 0) {
                        // "1234AB" gives "1234" and "AB". A number of three characters or fewer
                        // fills nothing, and five characters fill only the digits.
                        if (carNumber.length() > 3) {
                            this.motoNumber1Field.setText(carNumber.substring(0, 4));
                        }
                        if (carNumber.length() > 5) {
                            this.motoNumber2Field.setText(carNumber.substring(4, 6));
                        }
                    }
                    this.motoRegionField.setText(carRegion);
                    setDocumentText(this.garageObject.getCarDocument());
                    break;
                }
                case "taxi": {
                    String carNumber = this.garageObject.getCarNumber();
                    String carRegion = this.garageObject.getCarRegion();
                    this.taxiNumber1Field.setText("");
                    this.taxiNumber2Field.setText("");
                    if (carNumber != null && carNumber.length() != 0) {
                        // "AB123" gives "AB" and "123", while "AB12" fills only the letters.
                        if (carNumber.length() > 1) {
                            this.taxiNumber1Field.setText(carNumber.substring(0, 2));
                        }
                        if (carNumber.length() > 4) {
                            this.taxiNumber2Field.setText(carNumber.substring(2, 5));
                        }
                    }
                    this.taxiRegionField.setText(carRegion);
                    setDocumentText(this.garageObject.getCarDocument());
                    break;
                }
            }
        }
        // Set only on the paths that reach here; every getter depends on it.
        this.filled = true;
    }

    /**
     * This is the pattern every vehicle, driver and INN getter follows: answer "" unless filled is
     * set and the type matches, read the editable field when mode is nonzero, and otherwise read
     * the mode 0 text view, giving "" when that view is absent.
     */
    public final String getCarDocument() {
        String carDocument = "";
        if (this.filled && "car".equals(this.garageType)) {
            if (this.mode != 0) {
                return getDocumentNumber();
            }
            if (this.documentText != null) {
                carDocument = this.documentText.getText().toString();
            }
        }
        return carDocument;
    }

    public final String getCarNumber() {
        String carNumber = "";
        if (this.filled && "car".equals(this.garageType)) {
            // The parts are joined with no separator: "A", "123" and "BC" give "A123BC", the
            // layout updateFromModel slices back apart.
            if (this.mode != 0) {
                return String.format("%s%s%s",
                        this.carNumber1Field.getTrimmedText(),
                        this.carNumber2Field.getTrimmedText(),
                        this.carNumber3Field.getTrimmedText());
            }
            if (this.carNumberText != null) {
                carNumber = this.carNumberText.getText().toString();
            }
        }
        return carNumber;
    }

    public final String getCarRegion() {
        String carRegion = "";
        if (this.filled && "car".equals(this.garageType)) {
            if (this.mode != 0) {
                // The mode 0 branch below reads the region text view that updateFromModel filled.
                return this.carRegionField.getTrimmedText();
            }
            if (this.carRegionText != null) {
                carRegion = this.carRegionText.getText().toString();
            }
        }
        return carRegion;
    }

    /**
     * Removes every whitespace character from the field's trimmed text, so "12 34 567890" gives
     * "1234567890". It returns "" when the layout has no document field.
     */
    public final String getDocumentNumber() {
        WatchedEditText watchedEditText = this.documentField;
        return watchedEditText != null ? watchedEditText.getTrimmedText().replaceAll("\\s", "") : "";
    }

    /**
     * Unlike its siblings this getter is not final, so a subclass can change what isValid,
     * toParams, buildGarageObject and focusFirstEmpty see for a driver.
     */
    public String getDriverDocument() {
        return this.filled && "driver".equals(this.garageType) 
                ? (this.mode != 0 ? getDocumentNumber() 
                : this.documentText != null ? this.documentText.getText().toString() : "") 
                : "";
    }

    /**
     * In mode 0 the INN comes from the shared document text view, the same one the driver and
     * vehicle getters read.
     */
    public final String getInnDocument() {
        return this.filled && "inn".equals(this.garageType) 
                ? (this.mode != 0 ? getDocumentNumber() 
                : this.documentText != null ? this.documentText.getText().toString() : "") 
                : "";
    }

    /**
     * The moto certificate shares the single document field with the other vehicle types.
     */
    public final String getMotoDocument() {
        return this.filled && "moto".equals(this.garageType) 
                ? (this.mode != 0 ? getDocumentNumber() 
                : this.documentText != null ? this.documentText.getText().toString() : "") 
                : "";
    }

    /**
     * In mode 0 the number is rebuilt from the two moto text views that updateFromModel filled
     * from PlateFormatter's split; only the first view is null-checked.
     */
    public final String getMotoNumber() {
        if (this.filled && "moto".equals(this.garageType)) {
            return this.mode != 0 ? 
                    String.format("%s%s", this.motoNumber1Field.getTrimmedText(), this.motoNumber2Field.getTrimmedText())
                    : this.motoNumber1Text != null ? 
                    String.format("%s%s", this.motoNumber1Text.getText().toString(), this.motoNumber2Text.getText().toString())
                    : "";
        }
        return "";
    }

    /**
     * The mode 0 value is the region text view as filled by updateFromModel.
     */
    public final String getMotoRegion() {
        return this.filled && "moto".equals(this.garageType) 
                ? (this.mode != 0 ? this.motoRegionField.getTrimmedText() 
                : this.motoRegionText != null ? this.motoRegionText.getText().toString() : "") 
                : "";
    }

    /**
     * The post number ignores mode and is read from the edit field even in mode 0, with all
     * whitespace removed.
     */
    public final String getPostNumber() {
        return this.filled && "post".equals(this.garageType) 
                ? this.postNumberField.getTrimmedText().replaceAll("\\s", "") 
                : "";
    }

    /**
     * Builds the request map: "type", plus num, reg and sts for vehicles, vu for driver, inn, uin
     * or post. A car gives {type=car, num=A123BC, reg=<region>, sts=<certificate>}. An unknown
     * type gives only "type", and an unfilled form gives empty strings.
     */
    public final HashMap<String, Object> toParams() {
        String type = this.garageType;
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        switch (type) {
            case "car":
                params.put("num", getCarNumber());
                params.put("reg", getCarRegion());
                params.put("sts", getCarDocument());
                break;
            case "driver":
                params.put("vu", getDriverDocument());
                break;
            case "inn":
                params.put("inn", getInnDocument());
                break;
            case "uin":
                params.put("uin", getUinNumber());
                break;
            case "moto":
                params.put("num", getMotoNumber());
                params.put("reg", getMotoRegion());
                params.put("sts", getMotoDocument());
                break;
            case "post":
                params.put("post", getPostNumber());
                break;
            case "taxi":
                params.put("num", getTaxiNumber());
                params.put("reg", getTaxiRegion());
                params.put("sts", getTaxiDocument());
                break;
        }
        return params;
    }

    /**
     * The taxi certificate follows the same mode rule as the car and moto ones.
     */
    public final String getTaxiDocument() {
        return this.filled && "taxi".equals(this.garageType) 
                ? (this.mode != 0 ? getDocumentNumber() 
                : this.documentText != null ? this.documentText.getText().toString() : "") 
                : "";
    }

    /**
     * In mode 0 the whole taxi number comes from one text view, while editing joins the letter and
     * digit parts.
     */
    public final String getTaxiNumber() {
        return this.filled && "taxi".equals(this.garageType) 
                ? (this.mode != 0 
                ? String.format("%s%s", this.taxiNumber1Field.getTrimmedText(), this.taxiNumber2Field.getTrimmedText()) 
                : this.taxiNumberText != null ? this.taxiNumberText.getText().toString() : "") 
                : "";
    }

    /**
     * Same mode rule as the car and moto regions.
     */
    public final String getTaxiRegion() {
        return this.filled && "taxi".equals(this.garageType) 
                ? (this.mode != 0 ? this.taxiRegionField.getTrimmedText() 
                : this.taxiRegionText != null ? this.taxiRegionText.getText().toString() : "") 
                : "";
    }

    /**
     * Shares the post field; it returns "" when the layout has no such field, and strips all
     * whitespace like getPostNumber.
     */
    public final String getUinNumber() {
        return this.filled && "uin".equals(this.garageType) && this.postNumberField != null ? this.postNumberField.getTrimmedText().replaceAll("\\s", "") : "";
    }

    /**
     * Prepares the single document field shared by every type except post and uin. The first hint
     * is shown at once, and both hints go to the mask watcher. Input is mapped by
     * latinToCyrillicFilter and capped at 12 characters, enough for ten characters plus the two
     * spaces that setDocumentText and DocumentWatcher add.
     */
    public final void setupDocumentField() {
        if (this.documentField != null) {
            Pattern defaultPattern = DocumentFormatter.seriesNumberSpacedPattern;
            // An INN is plain digits, set as given (setDocumentText): the licence mask does not apply.
            if ("inn".equals(this.garageType)) defaultPattern = null;
            String defaultHint = getString(R.string.et_certificate_hint_formatted);
            String maskedHint = getString(R.string.et_certificate_hint_formatted2);
            String[] hints = new String[]{defaultHint, maskedHint};
            this.documentField.setHint(hints[0]);
            this.documentField.disableSuggestions();
            this.documentField.setMaxLength(12);
            this.documentField.setFilters(new InputFilter[]{
                DocumentFormatter.latinToCyrillicFilter, 
                new InputFilter.LengthFilter(12)
            });
            
            // The mask watcher also gets focusListener, which routes the field's focus changes
            // into handleFocus.
            MaskedInputWatcher watcher = 
                    new MaskedInputWatcher(this.documentField, null, null, defaultPattern, hints, this, this.focusListener);
            // TextWatchers run in the order they were added, so the mask watcher runs before the
            // spacing watcher, and changeWatcher runs last.
            this.documentField.addTextChangedListener(watcher);
            this.documentField.addTextChangedListener(this.documentWatcher);
            this.documentField.addTextChangedListener(this.changeWatcher);
            // The field starts as TYPE_NULL; the first beforeTextChanged, at length 0, moves it to
            // the number keyboard through updateInputType.
            this.documentField.setInputType(InputType.TYPE_NULL);
            // Ties the field's selection callbacks to this form.
            this.documentField.setSelectionChangingWatcher(new SelectionWatcherOwner(this));
        }
    }

    /**
     * Reports every finished edit in a watched field to onInputComplete.
     */
    private final class ChangeWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            onInputComplete();
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Не используется
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Не используется
        }
    }

    /**
     * Android does not fire a focus change when an already focused field is tapped, so a tap is
     * treated as gaining focus to show the hint again.
     */
    private final class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handleFocus(GarageItemForm.this, view, true);
        }
    }

    // Расставляет пробелы в номере документа и переключает тип клавиатуры
    private final class DocumentWatcher implements TextWatcher {
        /**
         * Length before the edit, stored by beforeTextChanged. It lets afterTextChanged add a
         * space only when the text grew: deleting "12 " back to "12" gives length 2 with
         * previousLength 3, so no space is added again.
         */
        private int previousLength;
        /**
         * True only while this watcher's own append is running.
         */
        private boolean ignoring;
        
        private DocumentWatcher() {
            previousLength = 0;
            ignoring = false;
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The INN field gets neither spaces nor keyboard switching from this watcher.
            if ("inn".equals(GarageItemForm.this.garageType)) return; // an INN gets no spaces
            if (!ignoring && !GarageItemForm.this.documentField.suppressWatchers) {
                int textLength = GarageItemForm.this.documentField.getText().toString().length();
                // The keyboard is set for the length just reached, before any space is added.
                updateInputType(GarageItemForm.this, textLength);
                if ((textLength == 2 || textLength == 5) && previousLength < textLength) {
                    // append() fires every text watcher again from inside this call. ignoring and
                    // the field's suppressWatchers flag make this watcher skip that nested pass, and both
                    // are cleared again afterwards.
                    ignoring = true;
                    GarageItemForm.this.documentField.suppressWatchers = true;
                    GarageItemForm.this.documentField.append(" ");
                    ignoring = false;
                    GarageItemForm.this.documentField.suppressWatchers = false;
                }
                // Checked again after a possible append: "12" plus the space gives length 3 and a
                // text keyboard.
                updateInputType(GarageItemForm.this, GarageItemForm.this.documentField.getText().toString().length());
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Skipped during the nested pass from append, so previousLength keeps the length from
            // before the user's edit.
            if (!ignoring && !GarageItemForm.this.documentField.suppressWatchers) {
                previousLength = GarageItemForm.this.documentField.getText().toString().length();
                updateInputType(GarageItemForm.this, previousLength);
            }
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Не используется
        }
    }

    /**
     * Set on the document field, so each cursor move updates the keyboard type of its owner.
     */
    public static final class SelectionWatcherOwner implements SelectionChangingWatcher {
        /**
         * The form whose document field this watcher was created for, passed in by
         * setupDocumentField.
         */
        public final GarageItemForm owner;

        public SelectionWatcherOwner(GarageItemForm owner) {
            this.owner = owner;
        }
    }

    /**
     * Passed into the document field's mask watcher, and sends that field's focus changes to
     * handleFocus, so focusing it shows the STS or PDC hint.
     */
    private final class FocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            handleFocus(GarageItemForm.this, view, hasFocus);
        }
    }
}
