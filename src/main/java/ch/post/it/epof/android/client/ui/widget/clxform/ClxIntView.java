/*
 * Integer field built on ClxNumericView. It supplies a signed number keyboard, parses the text as
 * an int when writing the model, and checks it against the item's optional minimum and maximum.
 * For the confirmation control it also requires both texts to match, and it shows or clears the
 * error on the layout it is given.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.IntFieldDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClxIntView extends ClxNumericView<IntFieldDto> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClxIntView.class);

	public ClxIntView(Context context) {
		super(context);
	}

	public ClxIntView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxIntView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public int getInputType() {
		// The signed flag lets the user type a leading minus, so negative values can be entered
		// when the range allows them.
		return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
	}

	@Override
	public void updateModel(IntFieldDto fieldFormDto) {
		try {
			// Empty text or a number outside the int range, for example "" or "3000000000", makes
			// parseInt throw; the exception is logged as a warning and the model keeps its
			// previous value.
			int value = Integer.parseInt(mTextInputLayout.getEditText().getText().toString());
			fieldFormDto.setValue(value);
		} catch(Exception e) {
			EpofLog.w(LOGGER, "Update integer value failed - " + e.toString());
		}
	}

	public static ClxIntView create(Context context, IntFieldDto data, boolean isOnGroup, ClxFormItemListener listener) {
		ClxIntView clxDoubleView = new ClxIntView(context);
		clxDoubleView.initFormContent(data, isOnGroup, listener);
		return clxDoubleView;
	}

	@Override
	protected boolean validate(TextInputLayout textInputLayout, boolean isReEnterField) {
		boolean isValid = true, isReEnterValid = true;
		String errorMessage = "";

		// Missing bounds default to the full int range, so without them only text that cannot be
		// parsed fails.
		int minimumVal = Integer.MIN_VALUE, maximumVal = Integer.MAX_VALUE;

		if (mItemDto.getMinimum() != null) {
			minimumVal = mItemDto.getMinimum();
		}

		if (mItemDto.getMaximum() != null) {
			maximumVal = mItemDto.getMaximum();
		}

		//Parse the entered number and check it against the allowed range
		try {
			// With minimum 1 and maximum 10, "15" fails the range test and "abc" or "" fails
			// parsing; both produce the same range message built from 1 and 10.
			int userEnteredNumber = Integer.parseInt(textInputLayout.getEditText().getText().toString());

			if (userEnteredNumber < minimumVal || userEnteredNumber > maximumVal) {
				errorMessage = getContext().getString(R.string.validation_number_range, minimumVal, maximumVal);
				isValid = false;
			}
		} catch (NumberFormatException e) {
			errorMessage = getContext().getString(R.string.validation_number_range, minimumVal, maximumVal);
			isValid = false;
		}

		// The match check runs only after the range check passed, so a range error takes
		// precedence; it compares the text of the first control with the confirmation control, and
		// the comparison is exact, so "07" and "7" count as different.
		if (isValid && isReEnterField && !mTextInputLayout.getEditText().getText().toString().equals(mTextInputLayoutCheck.getEditText().getText().toString())) {
			errorMessage = getContext().getString(R.string.validation_confirm_value_not_equal);
			isReEnterValid = false;
		}

		boolean valueValidated = isValid && isReEnterValid;

		//Show, hide warning message if user entered wrong data
		if (valueValidated) {
			if (textInputLayout.isErrorEnabled()) {
				textInputLayout.setError(null);
				textInputLayout.setErrorEnabled(false);
			}
		} else if (!textInputLayout.isErrorEnabled() || (textInputLayout.getError() != null) && !textInputLayout.getError().equals(errorMessage)) {
			textInputLayout.setError(errorMessage);
			textInputLayout.setErrorEnabled(true);
		}

		return valueValidated;
	}
}
