/*
 * Lets the user enter a driver's licence and its issue date, either in separate day, month and
 * year fields or from a date picker, and start a check. refreshButtons enables the check button
 * when both have the expected length. Pressing the button builds a result fragment with the
 * licence and a year-month-day date and places it in the result container. That child fragment
 * holds this form as its LoadingView, so it switches the button off while loading and back on
 * afterwards.
 */
package ui.checkdriver;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.garage.GarageItemForm;
import app.input.MaskedInputWatcher;
import app.mvp.BasePresenter;
import app.mvp.LoadingView;
import dialogs.DatePickerFragment;
import ui.input.DocumentFormatter;

import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;

public class CheckDriverFragment extends GarageItemForm implements DatePickerFragment.DateListener, LoadingView {

  /**
   * Request code given to the date picker through setTargetFragment.
   */
  public static final int NO_REQUEST = 0;

  public Button checkButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_check_driver_activity, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Bundle args = getArguments();
    // getArguments must not be null here; garageType stays unchanged when no "extra_go" object was
    // passed.
    garageObject = (GarageObject) args.getParcelable("extra_go");
    if (garageObject != null) {
      garageType = garageObject.getType();
    }

    // Views must be bound before the field setup below uses them.
    bindViews(view);
    initNumberFields();
    // initNumberFields sets up no field in this form's mode: the licence, typed without spaces,
    // feeds the same watcher as the date fields, so refreshButtons sees every edit of it.
    documentField.addTextChangedListener(this.changeWatcher);

    dateField.disableSuggestions();
    dateField.setMaxLength(2);
    dateField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    dateField.setFilters(new InputFilter[]{DocumentFormatter.dayFilter});
    // The three masked watchers get their neighbours in day, month, year order. The day watcher
    // gets null and monthField, the month watcher dateField and yearField, and the year watcher
    // monthField and null.
    dateField.addTextChangedListener(
        new MaskedInputWatcher(dateField, null, monthField, DocumentFormatter.twoDigitsPattern,
            new String[]{getString(R.string.date_hint)}, this));
    dateField.addTextChangedListener(this.changeWatcher);

    monthField.disableSuggestions();
    monthField.setMaxLength(2);
    monthField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    monthField.setFilters(new InputFilter[]{DocumentFormatter.monthFilter});
    monthField.addTextChangedListener(
        new MaskedInputWatcher(monthField, dateField, yearField, DocumentFormatter.twoDigitsPattern,
            new String[]{getString(R.string.month_hint)}, this));
    monthField.addTextChangedListener(this.changeWatcher);

    yearField.disableSuggestions();
    // The year is the only part allowed four digits, which matches the fourDigitsPattern used by
    // its watcher.
    yearField.setMaxLength(4);
    yearField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    yearField.setFilters(new InputFilter[]{DocumentFormatter.yearFilter});
    yearField.addTextChangedListener(
        new MaskedInputWatcher(yearField, monthField, null, DocumentFormatter.fourDigitsPattern,
            new String[]{getString(R.string.year_hint)}, this));
    yearField.addTextChangedListener(this.changeWatcher);

    documentTitleEdit.setText(R.string.garage_item_driver_license_title);

    TextView pickerButton = (TextView) view.findViewById(R.id.btn_open_datepicker);

    // The picker reports back through setDate, because this fragment implements its DateListener
    // and is set as its target.
    pickerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CheckDriverFragment owner = CheckDriverFragment.this;
        DatePickerFragment datePicker = new DatePickerFragment();

        // Make this fragment the target of the date picker
        datePicker.setTargetFragment(owner, NO_REQUEST);

        // Show the date picker as a dialog
        datePicker.show(owner.requireActivity().getSupportFragmentManager(), "a");
      }
    });

    checkButton = (Button) view.findViewById(R.id.btn_check);
    // Pressing the button starts the check directly; whether it can be pressed is decided by
    // setLoading.
    checkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSelectionChanged();
      }
    });
  }

  @Override
  public GarageObject getSelectedObject() {
    return garageObject;
  }

  @Override
  public void onSelectionChanged() {
    String driverLicense = getDriverDocument();
    // Example: year 2015, month 03 and day 07 give "2015-03-07".
    String date = String.format("%s-%s-%s", yearField.getTrimmedText(), monthField.getTrimmedText(),
        dateField.getTrimmedText());
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.setCustomAnimations(R.anim.slide_bottom_enter, R.anim.slide_bottom_exit,
        R.anim.slide_bottom_enter, R.anim.slide_bottom_exit);
    CheckDriverResultFragment fragment = new CheckDriverResultFragment();
    // The document goes into driverLicense and the date into issueDate; the presenter passes them on in that
    // order.
    fragment.driverLicense = driverLicense;
    fragment.issueDate = date;
    fragment.listener = this;
    // replace with tag "d" drops any earlier result fragment, so each press starts a fresh result
    // view with its own presenter.
    ft.replace(R.id.result_fragment, fragment, "d");
    ft.commit();
  }

  @Override
  public void setDate(int year, int month, int day) {
    // padTwoDigits turns 7 into "07"; any year of 10 or more passes through String.valueOf
    // unchanged.
    dateField.setText(padTwoDigits(day));
    monthField.setText(padTwoDigits(month));
    yearField.setText(padTwoDigits(year));
  }

  @Override
  public String getDriverDocument() {
    return documentField.getTrimmedText();
  }

  @Override
  public BasePresenter getStatePresenter() {
    // This form has no presenter of its own.
    return null;
  }

  @Override
  public void setLoading(boolean enabled) {
    // true enables the button. The result fragment passes false while a request runs and true when
    // it ends.
    checkButton.setEnabled(enabled);
  }

  @Override
  public void refreshButtons() {
    if (getDriverDocument().length() != 10) {
      setLoading(false);
      return;
    }
    String fullDate = String
        .format("%s.%s.%s", dateField.getTrimmedText(), monthField.getTrimmedText(), yearField
            .getTrimmedText());
    // Example: "07.03.2015" has 10 characters and enables the button, while "7.03.2015" has 9 and
    // keeps it off.
    setLoading(fullDate.length() == 10);
  }

  /**
   * Add 0 before single digit.
   */
  public static String padTwoDigits(int value) {
    // Example: 7 gives "07", while 12 gives "12".
    if (value < 10) {
      return String.format("0%d", value);
    }
    return String.valueOf(value);
  }

}
