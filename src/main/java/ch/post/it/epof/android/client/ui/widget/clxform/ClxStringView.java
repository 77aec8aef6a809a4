/*
 * Shows a text form field, either as a read-only label and text or as an editable TextInputLayout
 * plus an optional confirmation input when the dto has a second label. One TextWatcher is attached
 * to both inputs and reruns validation after every edit. That happens only while
 * isLiveValidationActivated returns true. validate applies, in order, the mandatory check, the dto
 * regex and the equality of the two inputs, and it writes errors onto the layouts. updateModel
 * copies the main text into the dto, and handleFormChanged clears and disables the field when its
 * dependent fields are not valid. Subclasses can change getInputType and
 * isLiveValidationActivated.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.StringFieldDto;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.utils.Utils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClxStringView extends ClxBaseFormView<StringFieldDto> {
    protected boolean mIsReadOnly;
    protected EditText mStringView;
    protected EditText mStringViewCheck;
    protected TextView mReadOnlyStringView;

    protected TextInputLayout mLayout;
    protected TextInputLayout mLayoutCheck;
    protected boolean mHasCheckControl;

    /**
     * One typeface is shared by all instances and used for both hint and input text.
     */
    protected static final Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    /**
     * The same watcher instance serves both inputs, so typing in either one revalidates the whole
     * field.
     */
    private TextWatcher mTextWatcher = new AfterTextChangedWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (isLiveValidationActivated()) {
                validateAndNotifyChangeListener();
            }
        }
    };

    public ClxStringView(final Context context) {
        super(context);
    }

    public ClxStringView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxStringView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFormContent(final StringFieldDto clxForm, final boolean isCheck, final ClxFormItemListener listener) {
        super.initFormContent(clxForm, isCheck, listener);

        // check, if the values is not editable
        mIsReadOnly = clxForm.isReadOnly();

        // Only used in editable mode; it decides whether a confirmation input is built and
        // compared.
        mHasCheckControl = clxForm.hasSecondLabel();

        if (mIsReadOnly) {

            TextView secondLabel = createDefaultLabel();
            secondLabel.setText(clxForm.getLabel());
            mContentView.addView(secondLabel);

            // In read-only mode this text view holds the value, and mLayout, mStringView and
            // mStringViewCheck stay unset.
            mReadOnlyStringView = createDefaultTextView();
            mReadOnlyStringView.setText(clxForm.getValue());
            mContentView.addView(mReadOnlyStringView);

        } else {
            // Besides returning the layout, this call stores the new EditText in mStringView,
            // which the listener registration below relies on.
            mLayout = createInputControl(clxForm, true);
            mContentView.addView(mLayout);

            if (mHasCheckControl) {
                // Passing false stores the new EditText in mStringViewCheck, so it is set before
                // its listener is added.
                mLayoutCheck = createInputControl(clxForm, false);
                mContentView.addView(mLayoutCheck);

                mStringViewCheck.addTextChangedListener(mTextWatcher);
            }

            mStringView.addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * Wraps a new EditText in a TextInputLayout, pre-filled with the dto value and any dto
     * validation error. It stores the EditText in mStringView when isCheck1 is true, otherwise in
     * mStringViewCheck.
     */
    private TextInputLayout createInputControl(final StringFieldDto clxForm, final boolean isCheck1) {
        EditText view = new EditText(getContext());
        view.setId(Utils.generateViewId());
        view.setInputType(getInputType());

        // A null dto value leaves the input empty.
        if (clxForm.getValue() != null) {
            view.setText(clxForm.getValue());
        }

        TextInputLayout layout = new TextInputLayout(getContext());
        layout.setId(Utils.generateViewId());
        final RelativeLayout.LayoutParams fullWidthLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(fullWidthLayoutParams);

        layout.addView(view);

        // the confirmation field uses the second label hint
        layout.setHint((isCheck1) ? clxForm.getHint() : clxForm.getSecondLabelHint());
        // A dto validation error is shown from the start on every layout built, including the
        // confirmation one.
        if (clxForm.hasValidationError()) {
            layout.setError(clxForm.getValidationError());
            layout.setErrorEnabled(true);
        }

        // dynamically set typeface for hint and input text font
        view.setTypeface(typeface);
        layout.setTypeface(typeface);

        // catch the correct view objects
        if (isCheck1) {
            mStringView = view;
        } else {
            mStringViewCheck = view;
        }

        return layout;

    }

    @Override
    public boolean validate() {

        // Read-only fields are always valid; returning here also keeps the checks below away from
        // mLayout, which is null in this mode.
        if (mIsReadOnly) {
            return true;
        }

        boolean validationOK = true;

        // check if mandatory
        if (!mItemDto.getIsOptional()) {
            if (!hasValue()) {
                if (!mLayout.isErrorEnabled()) {
                    // With label "Name" the error reads "Name: " followed by the required text;
                    // with an empty label only the required text is shown.
                    mLayout.setError((!StringUtils.isEmpty(mItemDto.getLabel()) ? mItemDto.getLabel() + ": " : "") + getContext().getString(R.string.required));
                    mLayout.setErrorEnabled(true);
                }

                return false;
            }
        } else {
            // An empty optional field returns before the regex and confirmation checks.
            if (mItemDto.getIsOptional() && StringUtils.isEmpty(mStringView.getText().toString())) {

                // optional and not value is valid, return here
                return true;
            }
        }

        // check if valid regex
        if (!TextUtils.isEmpty(mItemDto.getRegEx())) {
            // matches() needs the whole text to match, so the regex "[0-9]{4}" accepts "1234" but
            // rejects "12345".
            Matcher m = Pattern.compile(mItemDto.getRegEx()).matcher(mStringView.getText().toString());
            if (!m.matches()) {
                if (!mLayout.isErrorEnabled()) {
                    mLayout.setError((!StringUtils.isEmpty(mItemDto.getLabel()) ? mItemDto.getLabel() + ": " : "")
                            + getContext().getString(R.string.validation_not_valid));
                    mLayout.setErrorEnabled(true);
                }

                return false;
            } else {
                if (mLayout.isErrorEnabled()) {
                    mLayout.setError(null);
                    mLayout.setErrorEnabled(false);
                }
            }
        } else {
            // Without a regex, any error still shown on the main input, such as a required error
            // from before the user typed, is removed.
            if (mLayout.isErrorEnabled()) {
                mLayout.setError(null);
                mLayout.setErrorEnabled(false);
            }
        }

        // compare with the confirmation field
        if (mHasCheckControl) {
            // Exact, case-sensitive text comparison.
            boolean areEquals = mStringView.getText().toString().equals(mStringViewCheck.getText().toString());
            if (areEquals) {
                mLayoutCheck.setError(null);
                mLayoutCheck.setErrorEnabled(false);
            } else {
                // The mismatch error is set only when no error is already shown on the
                // confirmation layout.
                if (!mLayoutCheck.isErrorEnabled()) {
                    mLayoutCheck.setError(getContext().getString(R.string.validation_confirm_value_not_equal));
                    mLayoutCheck.setErrorEnabled(true);
                }

                validationOK = false;
            }
        }

        return validationOK;
    }

    @Override
    public boolean hasValue() {
        if (mIsReadOnly) {
            // In read-only mode the displayed text decides, since there is no editable input.
            return mReadOnlyStringView != null && !TextUtils.isEmpty(mReadOnlyStringView.getText().toString());
        }

        // False before initFormContent has built the input.
        return mStringView != null && !TextUtils.isEmpty(mStringView.getText().toString());
    }

    @Override
    public void handleFormChanged() {
        // When dependent fields are not valid, the text is cleared, which also fires the watcher,
        // and every control in mContentView is disabled; once they are valid again the controls
        // are enabled.
        boolean enable = hasValidDependentFields();
        if (!enable && mStringView != null) {
            mStringView.getText().clear();
        }
        Utils.disableEnableControls(enable, mContentView);
    }

    @Override
    public void updateModel(final StringFieldDto clxForm) {
        // A read-only field leaves the dto value as it came.
        if (!mIsReadOnly) {
            clxForm.setValue(mStringView.getText().toString());
        }
    }

    public static ClxStringView create(final Context context, final StringFieldDto clxForm, final boolean useValidators, final ClxFormItemListener listener) {
        final ClxStringView clxStringView = new ClxStringView(context);
        clxStringView.initFormContent(clxForm, useValidators, listener);
        return clxStringView;
    }

    /**
     * Subclasses override this to change the keyboard and input filtering of both inputs.
     */
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Subclasses return false to stop validation on every edit.
     */
    protected boolean isLiveValidationActivated() {
        return true;
    }
}
