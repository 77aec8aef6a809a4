/*
 * Shows a platform DatePickerDialog seeded from the fragment arguments, with each missing key
 * falling back to today's field from Calendar. The picked date goes back by calling
 * onActivityResult directly on the target fragment, with the target request code and RESULT_OK.
 * The caller sets the arguments and a target fragment; without a target the pick is dropped.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that starts at the YEAR, MONTH (zero-based) and DAY_OF_MONTH arguments and returns the
 * picked date under the same keys to its target fragment's onActivityResult.
 */
public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String YEAR = "YEAR";
    public static final String MONTH = "MONTH";
    public static final String DAY_OF_MONTH = "DAY_OF_MONTH";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        Bundle arguments = getArguments();
        // Each field falls back on its own, so passing only YEAR keeps today's month and day in
        // that year. MONTH is zero-based as in Calendar, so 0 is January.
        int year = arguments != null ? arguments.getInt(YEAR, calendar.get(Calendar.YEAR)) : calendar.get(Calendar.YEAR);
        int month = arguments != null ? arguments.getInt(MONTH, calendar.get(Calendar.MONTH)) : calendar.get(Calendar.MONTH);
        int day = arguments != null ? arguments.getInt(DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The result skips the activity and goes straight to the target. The receiver reads YEAR,
        // MONTH (still zero-based) and DAY_OF_MONTH from the Intent extras.
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra(YEAR, year);
            data.putExtra(MONTH, month);
            data.putExtra(DAY_OF_MONTH, dayOfMonth);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
