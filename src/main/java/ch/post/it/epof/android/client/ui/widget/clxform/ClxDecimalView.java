/*
 * Edits a DecimalFieldDto as a signed whole number typed into the text input from ClxNumericView,
 * parsed with Long.parseLong. validate(TextInputLayout, boolean) checks that the text parses and
 * lies within the dto's inclusive minimum and maximum, optionally that it equals the confirmation
 * field, and shows or clears the matching error on the given layout. updateModel writes the parsed
 * value and leaves the dto unchanged when the text does not parse.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.DecimalFieldDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClxDecimalView extends ClxNumericView<DecimalFieldDto> {

    public ClxDecimalView(Context context) {
        super(context);
    }

    public ClxDecimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxDecimalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getInputType() {
        // Allows digits and a leading sign but no decimal point, matching the long parsing below.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    /**
     * @param decimalFieldDto - data to update
     */
    @Override
    public void updateModel(DecimalFieldDto decimalFieldDto) {
        try {
            decimalFieldDto.setValue(Long.parseLong(mTextInputLayout.getEditText().getText().toString()));
        } catch (NumberFormatException e) {
            // The dto keeps its previous value; the failure is only logged.
            EpofLog.e(LOGGER, "Update decimal value failed - " + e.toString());
        }
    }

    /**
     * @param textInputLayout - input field whose text is validated against the min-max range
     * @param validateCheck   - if true, the value must also match the check field
     * @return true if the text is a number in min-max range (and matches the check field if required), otherwise false
     */
    @Override
    protected boolean validate(TextInputLayout textInputLayout, boolean validateCheck) {
        boolean validationOk = false;
        String errorMessage = "";
        // Missing bounds fall back to the full long range, so only the other bound limits the
        // value.
        long min = mItemDto.getMinimum() != null ? mItemDto.getMinimum() : Long.MIN_VALUE;
        long max = mItemDto.getMaximum() != null ? mItemDto.getMaximum() : Long.MAX_VALUE;
        try {
            // Example: with minimum 1 and maximum 10, "12" parses but is out of range and gets the
            // range message; "" or "1.5" throw and get the same message.
            Long longVal = Long.parseLong(textInputLayout.getEditText().getText().toString());
            validationOk = (longVal >= min && longVal <= max);
            if (!validationOk) {
                errorMessage = getContext().getString(R.string.validation_number_range, min, max);
            }
        } catch (NumberFormatException e) {
            errorMessage = getContext().getString(R.string.validation_number_range, min, max);
        }
        // The confirmation check runs only when the range check passed, and always compares the
        // main and check fields, whichever layout was passed in.
        if (validationOk && validateCheck && !mTextInputLayout.getEditText().getText().toString().equals(mTextInputLayoutCheck.getEditText().getText().toString())) {
            errorMessage = getContext().getString(R.string.validation_confirm_value_not_equal);
            validationOk = false;
        }
        if (validationOk) {
            if (textInputLayout.isErrorEnabled()) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
        } else {
            // Setting the error again only when it is off or shows a different text avoids setting
            // an unchanged message again.
            if (!textInputLayout.isErrorEnabled() || (textInputLayout.getError() != null && !textInputLayout.getError().equals(errorMessage))) {
                textInputLayout.setError(errorMessage);
                textInputLayout.setErrorEnabled(true);
            }
        }
        return validationOk;
    }

    public static ClxDecimalView create(Context context, DecimalFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        ClxDecimalView clxDecimalView = new ClxDecimalView(context);
        clxDecimalView.initFormContent(formItem, isMultiVal, clxFormItemListener);
        return clxDecimalView;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ClxDecimalView.class);
}
