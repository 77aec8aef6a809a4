/*
 * Asks a question whose answer is a date: the field shows the stored day as dd.MM.yyyy, a tap
 * opens SelectDateFragment seeded with that day, and onActivityResult copies the picked year,
 * month and day back. getValue returns the same day as yyyy-MM-dd, so the shown text and the
 * submitted answer differ only in format.
 */
package ch.post.it.epof.android.client.ui.settings.gksender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ch.post.it.epof.android.client.ui.base.SelectDateFragment;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GkSenderDateQuestionFragment extends GkSenderQuestionFragmentBase {

    private static final int DATE_REQUEST_CODE = 161;

    /**
     * Display format; day 5 of Calendar MONTH 0 renders its day and month parts as 05.01.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Answer format; Calendar.MONTH is zero-based, so MONTH 0 also becomes 01 here.
     */
    private static SimpleDateFormat mAnswersDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    TextInputEditText mAnswerTextInputEditText;

    /**
     * Starts as the current date and time, so an untouched question answers with today.
     */
    private Calendar mValue = new GregorianCalendar();

    @Override
    public boolean isValid() {
        // Any date is valid => There's no need to validate
        return true;
    }

    @Override
    public void clearField() {
        mAnswerTextInputEditText.setText("");
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewritten from mValue on each resume, so the field always mirrors the stored date.
        mAnswerTextInputEditText.setText(sDateFormat.format(mValue.getTime()));

        mAnswerTextInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SelectDateFragment dialog = new SelectDateFragment();
                Bundle arguments = new Bundle();
                // The same three keys are read back in onActivityResult.
                arguments.putInt("YEAR", mValue.get(Calendar.YEAR));
                arguments.putInt("MONTH", mValue.get(Calendar.MONTH));
                arguments.putInt("DAY_OF_MONTH", mValue.get(Calendar.DAY_OF_MONTH));
                dialog.setArguments(arguments);
                // The target fragment and DATE_REQUEST_CODE route the dialog's result to
                // onActivityResult here.
                dialog.setTargetFragment(GkSenderDateQuestionFragment.this, DATE_REQUEST_CODE);
                dialog.show(getFragmentManager(), "SelectDateFragment");
            }
        });
    }

    @Override
    public String getValue() {
        return mAnswersDateFormat.format(mValue.getTime());
    }

    @Override
    public void showWrongFormatErrorMessageIfInvalid() {
        if (isValid()) {
            clearWrongFormatErrorMessage();
        } else {
            showWrongFormatErrorMessage();
        }
    }

    @Override
    public void clearWrongFormatErrorMessage() {
        // Nothing to clear, every date is valid
    }

    @Override
    public void showWrongFormatErrorMessage() {
        // Nothing to show, every date is valid
    }

    @Override
    public void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are left to the super call; a cancelled dialog leaves mValue
        // unchanged.
        if (requestCode == DATE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                mValue.set(Calendar.YEAR, data.getIntExtra("YEAR", -1));
                mValue.set(Calendar.MONTH, data.getIntExtra("MONTH", -1));
                mValue.set(Calendar.DAY_OF_MONTH, data.getIntExtra("DAY_OF_MONTH", -1));
                mAnswerTextInputEditText.setText(sDateFormat.format(mValue.getTime()));
            } else {
                return;
            }
        }
    }
}
