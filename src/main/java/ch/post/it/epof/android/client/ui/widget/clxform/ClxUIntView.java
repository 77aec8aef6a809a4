/*
 * Handles a numeric form field held as a long, with an optional confirmation input when the dto
 * has a second label. The two-argument validate parses one input as a long, checks it against the
 * dto bounds, and when asked compares it with the main input's text, then shows or clears the
 * error on that input's layout. updateModel parses the main input into the dto.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.UIntFieldDto;

import com.google.android.material.textfield.TextInputLayout;

public class ClxUIntView extends ClxNumericView<UIntFieldDto> {

    public ClxUIntView(final Context context) {
        super(context);
    }

    public ClxUIntView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxUIntView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressWarnings ("boxing")
    public void updateModel(final UIntFieldDto clxForm) {
        // Nothing here catches NumberFormatException, so empty or non-numeric text makes this call
        // throw.
        clxForm.setValue(Long.parseLong(mTextInputLayout.getEditText().getText().toString()));
    }

    public static ClxUIntView create(final Context context, final UIntFieldDto uIntFieldDto, final boolean useValidators, final ClxFormItemListener listener) {
        final ClxUIntView clxUIntView = new ClxUIntView(context);
        clxUIntView.initFormContent(uIntFieldDto, useValidators, listener);
        return clxUIntView;
    }

    @Override
    protected boolean validate(final TextInputLayout textInputLayout, final boolean isCheck2) {
        // Missing bounds fall back to the long extremes, so with no dto minimum the range check
        // itself accepts negative numbers.
        final long min = (mItemDto.getMinimum() != null) ? mItemDto.getMinimum().longValue() : Long.MIN_VALUE;
        final long max = (mItemDto.getMaximum() != null) ? mItemDto.getMaximum().longValue() : Long.MAX_VALUE;

        String validationMessage = "";
        boolean parseOk = false;
        boolean checkOk = true;
        boolean validationOk = true;

        try {
            // Empty text, letters, or a number beyond the long range throw here and get the range
            // message.
            long input = Long.parseLong(textInputLayout.getEditText().getText().toString());

            // With minimum 0 and maximum 100, input "150" parses but fails, and the message is
            // formatted with 0 and 100.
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
        // with the main text; the comparison is on raw text, so "007" and "7" differ.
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

        // A passing input clears the error it shows, for example a mismatch error once both texts
        // agree.
        if (validationOk) {
            if (textInputLayout.isErrorEnabled()) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
        } else {
            // The error is set when none is shown or when a different message is shown, so a range
            // error is replaced by a mismatch error, while the same message is not set again.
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
