/*
 * Edits a DoubleFieldDto as a signed number with an optional decimal point, using the text input
 * from ClxNumericView and Double.parseDouble. validate(TextInputLayout, boolean) checks that the
 * text parses and lies within the dto's inclusive bounds, optionally that it matches the
 * confirmation field as exact text, and updates the error shown on the given layout; updateModel
 * writes the parsed value or logs the parse failure.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.DoubleFieldDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClxDoubleView extends ClxNumericView<DoubleFieldDto> {

    public ClxDoubleView(Context context) {
        super(context);
    }

    public ClxDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxDoubleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getInputType() {
        // Adds the decimal flag to the signed number input so a decimal point can be typed.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    /**
     * @param doubleFieldDto - data to update
     */
    @Override
    public void updateModel(DoubleFieldDto doubleFieldDto) {
        try {
            doubleFieldDto.setValue(Double.parseDouble(mTextInputLayout.getEditText().getText().toString()));
        } catch (NumberFormatException e) {
            // On a parse failure the dto keeps its previous value.
            EpofLog.e(LOGGER, "Update double value failed - " + e.toString());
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
        // -Double.MAX_VALUE, not Double.MIN_VALUE, is the lowest finite double; MIN_VALUE is the
        // smallest positive one and would reject zero and negatives.
        double min = mItemDto.getMinimum() != null ? mItemDto.getMinimum() : -Double.MAX_VALUE;
        double max = mItemDto.getMaximum() != null ? mItemDto.getMaximum() : Double.MAX_VALUE;
        try {
            double doubleVal = Double.parseDouble(textInputLayout.getEditText().getText().toString());
            // Example: with minimum 0.5 and maximum 2, "2.0" passes and "2.5" fails with the range
            // message, as does unparsable text such as "".
            validationOk = !((doubleVal < min) || (doubleVal > max));
            if (!validationOk) {
                errorMessage = getContext().getString(R.string.validation_number_range, min, max);
            }
        } catch (NumberFormatException e) {
            errorMessage = getContext().getString(R.string.validation_number_range, min, max);
        }

        // The comparison is on the raw text, so "1.0" and "1" count as different even though they
        // parse to the same number.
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
            // Sets the message only when the error is off or shows another text, so an unchanged
            // error is not set again.
            if (!textInputLayout.isErrorEnabled() || (textInputLayout.getError() != null && !textInputLayout.getError().equals(errorMessage))) {
                textInputLayout.setError(errorMessage);
                textInputLayout.setErrorEnabled(true);
            }
        }
        return validationOk;
    }

    public static ClxDoubleView create(Context context, DoubleFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        ClxDoubleView clxDoubleView = new ClxDoubleView(context);
        clxDoubleView.initFormContent(formItem, isMultiVal, clxFormItemListener);
        return clxDoubleView;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ClxDoubleView.class);
}
