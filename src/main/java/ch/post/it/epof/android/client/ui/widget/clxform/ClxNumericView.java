/*
 * Base for number fields that builds one or two EditTexts wrapped in Material TextInputLayouts;
 * the second is a confirmation control, present when the item has a second label. Both controls
 * share one text watcher, so typing in either calls validateAndNotifyChangeListener from the base
 * class. Subclasses supply the input type and the validation of a single control. The no-argument
 * validate runs that validation for each control and combines the results, and handleFormChanged
 * clears and disables the field while hasValidDependentFields returns false.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.rest.dto.clx.form.NumericFieldBaseDto;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.Utils;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ClxNumericView<T extends NumericFieldBaseDto> extends ClxBaseFormView<T> {

	protected TextInputLayout mTextInputLayout;
	protected TextInputLayout mTextInputLayoutCheck;
	protected boolean mHasCheckControl;

	/**
	 * One watcher instance is shared by both controls, and it is created with the object, so it
	 * already exists when initFormContent attaches it.
	 */
	protected TextWatcher mTextWatcher = new AfterTextChangedWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			validateAndNotifyChangeListener();
		}
	};

	public ClxNumericView(Context context) {
		super(context);
	}

	public ClxNumericView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxNumericView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Set valid input type for the fields.
	 *
	 * @return Example - InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
	 */
	public abstract int getInputType();

	@Override
	protected void initFormContent(T data, boolean isOnGroup, ClxFormItemListener formChangeListener) {
		super.initFormContent(data, isOnGroup, formChangeListener);

		// Decides whether the confirmation control is created; without a second label
		// mTextInputLayoutCheck stays null.
		mHasCheckControl = data.hasSecondLabel();

		//Add first control
		mTextInputLayout = createInputControl(data, true);
		mTextInputLayout.getEditText().addTextChangedListener(mTextWatcher);
		mContentView.addView(mTextInputLayout);

		//Add text control for re-check
		if (mHasCheckControl) {
			mTextInputLayoutCheck = createInputControl(data, false);
			mTextInputLayoutCheck.getEditText().addTextChangedListener(mTextWatcher);
			mContentView.addView(mTextInputLayoutCheck);
		}

		//On form Read only evaluate
		Utils.disableEnableControls(!data.isReadOnly(), mContentView);
	}

	private TextInputLayout createInputControl(T data, boolean isFirstField) {
		EditText eTxtNumber = new EditText(getContext());
		eTxtNumber.setId(Utils.generateViewId());
		eTxtNumber.setInputType(getInputType());
		eTxtNumber.setEnabled(!data.isReadOnly());

		if (data.getValue() != null) {
			// The current value goes into both controls, so a confirmation field starts with the
			// same text as the first one and passes the match check.
			eTxtNumber.setText(data.getValue().toString());
		}

		//Prepare text input layout
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextInputLayout textInputLayout = new TextInputLayout(getContext());
		textInputLayout.setLayoutParams(layoutParams);
		textInputLayout.addView(eTxtNumber);
		// The first control shows the item's hint, and the confirmation control shows the hint for
		// the second label.
		textInputLayout.setHint(isFirstField ? data.getHint() : data.getSecondLabelHint());

		//Validate, set visible error message
		if (data.hasValidationError()) {
			// An error delivered with the item is shown from the start and stays until validate
			// clears it or replaces it.
			textInputLayout.setError(data.getValidationError());
			textInputLayout.setErrorEnabled(true);
		}

		return textInputLayout;
	}

	/**
	 * Validates the given input control and shows or hides its error message.
	 *
	 * @param isReEnterField True for the confirmation control
	 * @return True if the text input is correct
	 */
	protected abstract boolean validate(TextInputLayout textInputLayout, boolean isReEnterField);

	@Override
	public boolean validate() {
		// Both controls are validated before the results are combined, so each one shows its own
		// error even when the first has already failed.
		boolean inputValid = validate(mTextInputLayout, false);
		if (mItemDto.hasSecondLabel()) {
			boolean retypeValid = validate(mTextInputLayoutCheck, true);
			return inputValid && retypeValid;
		}
		return inputValid;
	}

	@Override
	public boolean hasValue() {
		// Only the first control counts, and any text, even a single space, counts as a value.
		return !TextUtils.isEmpty(mTextInputLayout.getEditText().getText().toString());
	}

	@Override
	public void handleFormChanged() {
		boolean isValidated = hasValidDependentFields();

		if (!isValidated) {
			// Clearing changes the text, so the shared watcher fires and validation and change
			// notification run again.
			mTextInputLayout.getEditText().getText().clear();
		}

		disableEnableField(isValidated);
	}
}
