/*
 * Date dialog that opens on today's date. The picked date goes to the target fragment with the
 * month shifted to 1..12.
 */
package dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

/**
 * Date picker dialog; the chosen date goes to the target fragment, which must be a DateListener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DateListener {
        /** month is 1..12. */
        void setDate(int year, int month, int day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same as the month parameter DatePickerDialog takes.
        return new DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Fragment target = getTargetFragment();
        // When there is no target, or it is not a DateListener, the date is dropped. For example,
        // a March pick arrives as month 2 and is passed on as 3.
        if (target instanceof DateListener) {
            ((DateListener) target).setDate(year, month + 1, dayOfMonth);
        }
    }
}
