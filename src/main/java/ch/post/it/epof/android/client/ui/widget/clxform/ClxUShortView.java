/*
 * Handles a numeric form field whose value is held as an int, with an optional confirmation input
 * when the dto has a second label. The two-argument validate parses one input as an int, checks it
 * against the dto bounds, and when asked compares its text with the main input's text. It then
 * shows or clears the error on that input's layout. updateModel parses the main input into the
 * dto.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.UShortFieldDto;

import com.google.android.material.textfield.TextInputLayout;

public class ClxUShortView extends ClxNumericView<UShortFieldDto> {

    public ClxUShortView(final Context context) {
        super(context);
    }

    public ClxUShortView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxUShortView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressWarnings ("boxing")
    public void updateModel(final UShortFieldDto clxForm) {
        // Nothing here catches NumberFormatException, so empty or non-numeric text, or a number
        // beyond the int range, makes this call throw.
        clxForm.setValue(Integer.parseInt(mTextInputLayout.getEditText().getText().toString()));
    }

    public static ClxUShortView create(final Context context, final UShortFieldDto uShortFieldDto, final boolean useValidators, final ClxFormItemListener listener) {
        final ClxUShortView clxUShortView = new ClxUShortView(context);
        clxUShortView.initFormContent(uShortFieldDto, useValidators, listener);
        return clxUShortView;
    }

    @Override
    protected boolean validate(final TextInputLayout textInputLayout, final boolean isCheck2) {
        // Missing bounds fall back to the int extremes, so with no dto maximum an input such as
        // "70000" passes the range check.
        final int min = (mItemDto.getMinimum() != null) ? mItemDto.getMinimum().intValue() : Integer.MIN_VALUE;
        final int max = (mItemDto.getMaximum() != null) ? mItemDto.getMaximum().intValue() : Integer.MAX_VALUE;

        String validationMessage = "";
        boolean parseOk = false;
        boolean checkOk = true;
        boolean validationOk = true;

        try {

            // Empty text, letters, or a number beyond the int range such as "3000000000" throw
            // here and get the range message.
            int input = Integer.parseInt(textInputLayout.getEditText().getText().toString());

            // With minimum 1 and maximum 5, input "6" parses but fails, and the message is
            // formatted with 1 and 5.
            if (input >= min && input <= max) {
                parseOk = true;
            } else {
                parseOk = false;
                validationMessage = getContext().getString(R.string.validation_number_range, min, max);
            }
        } catch (final NumberFormatException nfe) {
            parseOk = false;
            validationMessage = getContext().getString(R.string.validation_number_range, min, max);
        }

        // Only an input that passed the range check and was asked for the comparison is compared
        // with the main text; the comparison is on raw text, so "05" and "5" differ.
        if (parseOk && isCheck2) {
            if (!mTextInputLayout.getEditText().getText().toString().equals(mTextInputLayoutCheck.getEditText().getText().toString())) {
                checkOk = false;
                validationMessage = getContext().getString(R.string.validation_confirm_value_not_equal);
            } else {
                checkOk = true;
            }
        } else {
            checkOk = true;
        }

        validationOk = parseOk && checkOk;

        // A passing input clears the error it shows, for example a range error left from an
        // earlier edit.
        if (validationOk) {
            if (textInputLayout.isErrorEnabled()) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
        } else {
            // The error is set when none is shown or when a different message is shown, so
            // switching from a range error to a mismatch error updates the text.
            if (!textInputLayout.isErrorEnabled() || (textInputLayout.getError() != null && !textInputLayout.getError().equals(validationMessage))) {
                textInputLayout.setError(validationMessage);
                textInputLayout.setErrorEnabled(true);
            }
        }
        return validationOk;
    }

    @Override
    public int getInputType() {
        // No signed flag is added, unlike the signed short field.
        return InputType.TYPE_CLASS_NUMBER;
    }
}
