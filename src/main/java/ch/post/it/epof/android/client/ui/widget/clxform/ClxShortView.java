/*
 * Handles a signed 16-bit numeric form field, with an optional confirmation input when the dto has
 * a second label. validate() checks the main input, then the confirmation input, and the
 * two-argument validate parses one input, checks it against the dto bounds, and optionally
 * compares it with the main text. It shows or clears the error on that input's TextInputLayout.
 * updateModel parses the main text into the dto and logs instead of throwing when the text is not
 * a short.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.ShortFieldDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClxShortView extends ClxNumericView<ShortFieldDto> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClxShortView.class);

    public ClxShortView(final Context context) {
        super(context);
    }

    public ClxShortView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxShortView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean validate() {
        boolean validationOK = true;
        boolean check2OK = false;

        // The main input gets only the range check, since isCheck2 is false.
        validationOK = validate(mTextInputLayout, false);

        if (mItemDto.hasSecondLabel()) {
            // The confirmation input gets the range check and must also equal the main input's
            // text.
            check2OK = validate(mTextInputLayoutCheck, true);
            // The ternary yields check2OK itself, so the result is true only when both inputs
            // pass.
            validationOK &= check2OK ? true : false;
        }

        return validationOK;
    }

    @Override
    @SuppressWarnings ("boxing")
    public void updateModel(final ShortFieldDto clxForm) {
        // Empty or non-numeric text, or a number outside the short range, fails to parse; the
        // error is logged and the dto keeps its previous value.
        try {
            clxForm.setValue(Short.parseShort(mTextInputLayout.getEditText().getText().toString()));
        } catch (NumberFormatException e) {
            EpofLog.e(LOGGER, "Update short value failed - " + e.toString());
        }
    }

    public static ClxShortView create(final Context context, final ShortFieldDto shortFieldDto, final boolean useValidators, final ClxFormItemListener listener) {
        final ClxShortView clxShortView = new ClxShortView(context);
        clxShortView.initFormContent(shortFieldDto, useValidators, listener);
        return clxShortView;
    }

    @Override
    protected boolean validate(final TextInputLayout textInputLayout, final boolean isCheck2) {
        // A missing bound falls back to the short extremes, -32768 and 32767.
        final short min = (mItemDto.getMinimum() != null) ? mItemDto.getMinimum().shortValue() : Short.MIN_VALUE;
        final short max = (mItemDto.getMaximum() != null) ? mItemDto.getMaximum().shortValue() : Short.MAX_VALUE;

        String validationMessage = "";

        boolean parseOk = false;
        boolean checkOk = true;
        boolean validationOk = true;

        try {
            Short input = Short.parseShort(textInputLayout.getEditText().getText().toString());

            // With minimum 1 and maximum 10, input "12" parses but fails here, and the message is
            // formatted with 1 and 10.
            if (input.shortValue() >= min && input.shortValue() <= max) {
                parseOk = true;
            } else {
                parseOk = false;
                validationMessage = getContext().getString(R.string.validation_number_range, min, max);
            }
        } catch (final NumberFormatException nfe) {
            parseOk = false;
            validationMessage = getContext().getString(R.string.validation_number_range, min, max);
        }

        // The comparison is on raw text, so "05" and "5" count as different even though they parse
        // to the same number.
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

        // A passing input clears any error it shows, for example a range error left from an
        // earlier edit.
        if (validationOk) {
            if (textInputLayout.isErrorEnabled()) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
            }
        } else {
            // The error is set when none is shown or when a different message is shown, so a range
            // error is replaced by the mismatch error once the value is in range.
            if (!textInputLayout.isErrorEnabled() || (textInputLayout.getError() != null && !textInputLayout.getError().equals(validationMessage))) {
                textInputLayout.setError(validationMessage);
                textInputLayout.setErrorEnabled(true);
            }
        }
        return validationOk;
    }

    @Override
    public int getInputType() {
        // The signed flag allows a minus sign next to the digits.
        return InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
    }
}
