/*
 * Shows a date form item as one tappable date text, plus a second confirmation date when the dto
 * has a second label, each preceded by its own label, and an error line below them. Tapping a date
 * opens a DatePickerDialog bounded by the dto's minimum and maximum; the picked Date is stored in
 * the text view's tag and shown as dd.MM.yyyy. validate compares the two displayed dates, and
 * updateModel copies only the first date's tag into the dto. handleFormChanged enables or disables
 * the inputs according to the listener's dependsOn check.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.DateTimeFieldDto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClxDateTimeView extends ClxBaseFormView<DateTimeFieldDto> {

    protected TextView mDateView;
    protected TextView mDateViewCheck;
    /**
     * Set from hasSecondLabel; when false mDateViewCheck stays null and validate skips the
     * comparison.
     */
    protected boolean mHasCheckControl;
    protected TextView mValidationError;

    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    public ClxDateTimeView(Context context) {
        super(context);
    }

    public ClxDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxDateTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFormContent(final DateTimeFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        super.initFormContent(formItem, isMultiVal, clxFormItemListener);

        mContentView.setOrientation(LinearLayout.VERTICAL);

        mDateView = createInputControl(formItem, true);
        mContentView.addView(mDateView);

        mHasCheckControl = formItem.hasSecondLabel();
        if (mHasCheckControl) {
            mDateViewCheck = createInputControl(formItem, false);
            mContentView.addView(mDateViewCheck);
        }

        // Added last, so the error text sits under all date fields; hidden until a mismatch is
        // found.
        mValidationError = createValidationErrorText();
        mValidationError.setVisibility(GONE);
        mContentView.addView(mValidationError);
    }

    private TextView createValidationErrorText() {
        TextView validationError = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        validationError.setLayoutParams(layoutParams);
        validationError.setTextColor(VALIDATION_ERROR_COLOR);
        return validationError;
    }

    private void showValidationError(String text) {
        mValidationError.setText(text);
        mValidationError.setVisibility(VISIBLE);
    }

    private void hideValidationError() {
        mValidationError.setVisibility(GONE);
    }

    private TextView createInputControl(final DateTimeFieldDto formItem, final boolean isFirstDate) {
        TextView label = createDefaultLabel();
        label.setText(isFirstDate ? formItem.getHint() : formItem.getSecondLabelHint());
        // The label is added here, before the caller adds the returned date view, which keeps each
        // label directly above its date.
        mContentView.addView(label);

        final Calendar calendar = Calendar.getInstance();
        // With no value in the dto the calendar keeps the current date and time, so both fields
        // start on today and their texts match.
        if (formItem.getValue() != null) {
            calendar.setTime(formItem.getValue());
        }

        final TextView dtView = createDefaultTextView();
        // TYPE_NULL keeps the soft keyboard from opening; the date only changes through the
        // picker.
        dtView.setInputType(InputType.TYPE_NULL);
        dtView.setText(dateFormatter.format(calendar.getTime()));
        // The tag holds the full Date that updateModel later writes into the dto; the text is only
        // its formatted form.
        dtView.setTag(calendar.getTime());
        dtView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the calendar to the tag so the dialog opens on the last picked date
                // instead of the starting one.
                calendar.setTime((Date) dtView.getTag());
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int datePickerDayOfMonth) {
                        Calendar pickedDate = Calendar.getInstance();
                        // The picker's month is zero-based, like Calendar's, so it is passed
                        // through unchanged; the time of day stays that of the moment of picking.
                        pickedDate.set(year, month, datePickerDayOfMonth);
                        dtView.setTag(pickedDate.getTime());
                        dtView.setText(dateFormatter.format(pickedDate.getTime()));
                        // Refreshes the mismatch colour and error text right after each pick.
                        validate();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // Bounds are applied each time the dialog opens, in milliseconds since the epoch
                // taken from the dto's dates.
                if (formItem.getMinimum() != null) {
                    datePickerDialog.getDatePicker().setMinDate((formItem.getMinimum().getTime()));
                }
                if (formItem.getMaximum() != null) {
                    datePickerDialog.getDatePicker().setMaxDate(formItem.getMaximum().getTime());
                }

                datePickerDialog.show();
            }
        });

        if (isFirstDate) {
            mDateView = dtView;
        } else {
            mDateViewCheck = dtView;
        }
        return dtView;
    }

    @Override
    public boolean validate() {
        if (mHasCheckControl) {
            // compare the displayed dates, the tags also carry the time of day they were picked at
            if (mDateView.getText().toString().equals(mDateViewCheck.getText().toString())) {
                mDateViewCheck.setTextColor(DEFAULT_TEXT_COLOR);
                hideValidationError();
                return true;
            } else {
                // Only the confirmation field turns red; the first date keeps its colour.
                mDateViewCheck.setTextColor(VALIDATION_ERROR_COLOR);
                showValidationError(getContext().getString(R.string.validation_confirm_value_not_equal));
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasValue() {
        // True whenever the first date shows any text, which it does from initFormContent onward.
        return !TextUtils.isEmpty(mDateView.getText().toString());
    }

    @Override
    public void handleFormChanged() {
        // Disables the inputs while the dependsOn field is not satisfied; a read-only item stays
        // disabled either way.
        disableEnableField(hasValidDependentFields());
    }

    /**
     * @param dateFieldDto - datatime dto to update
     */
    @Override
    public void updateModel(DateTimeFieldDto dateFieldDto) {
        dateFieldDto.setValue((Date) mDateView.getTag());
    }

    public static ClxDateTimeView create(Context context, DateTimeFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        ClxDateTimeView clxDateTimeView = new ClxDateTimeView(context);
        clxDateTimeView.initFormContent(formItem, isMultiVal, clxFormItemListener);
        return clxDateTimeView;
    }
}
