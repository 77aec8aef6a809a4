/*
 * Links a DatePickerDialog to an EditText that holds a dd.MM.yyyy date. The dialog opens at the
 * parsed field value or at today, and a picked date is formatted back into the field. The field
 * must be passed with setEditText before showing. Only its view id survives recreation, and
 * onCreateDialog looks that id up again in the activity to reconnect.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes the picked date as dd.MM.yyyy into the field given with setEditText, and
 * starts at the date the field already holds.
 */
public class SelectDateFragmentOld extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The same pattern parses the field and writes it, so a date written here reads back
     * unchanged.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private static final String KEY_EDIT_TEXT_ID = "editTextId";

    private EditText mEditText;

    private int mEditTextId = View.NO_ID;

    public void setEditText(EditText editText) {
        mEditText = editText;
        // A field without an id (NO_ID) cannot be found again after recreation, so a date picked
        // after that is dropped.
        mEditTextId = editText != null ? editText.getId() : View.NO_ID;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_EDIT_TEXT_ID, mEditTextId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The reference is only rebuilt when it is gone and a saved state exists. The saved id is
        // searched in the activity's whole view hierarchy, and a view found under it that is not
        // an EditText leaves the field unset.
        if (mEditText == null && savedInstanceState != null) {
            mEditTextId = savedInstanceState.getInt(KEY_EDIT_TEXT_ID, View.NO_ID);
            if (mEditTextId != View.NO_ID && getActivity() != null) {
                View view = getActivity().findViewById(mEditTextId);
                if (view instanceof EditText) {
                    mEditText = (EditText) view;
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        if (mEditText != null && mEditText.getText().length() > 0) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range day rolls into the
                // next month instead of failing. Text that cannot be parsed throws and is caught
                // below.
                calendar.setTime(mDateFormat.parse(mEditText.getText().toString()));
            } catch (ParseException e) {
                // an unreadable field starts the picker at today
            }
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mEditText != null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set keeps the current time of day, which the output pattern drops. The
            // picker's month is zero-based, as Calendar expects.
            calendar.set(year, month, dayOfMonth);
            mEditText.setText(mDateFormat.format(calendar.getTime()));
        }
    }
}
