/*
 * Renders the execution-date step: a text field that opens a date picker on click. The picked date
 * is kept in mExecutionDate and shown using the pattern from the resources. It is also passed to
 * the presenter's validate, which answers through showValidationErrors or hideValidationErrors.
 * The picker offers only days from the next Swiss business day to DAY_AMOUNT_IN_FUTURE days after
 * it. While a picker is open, the field's click listener is removed; it is restored when the
 * dialog is dismissed.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.utils.DateUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ExecutionDateWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.ExecutionDateStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * execution date step view.
 */
public class ExecutionDateStepView
        extends BaseWizardStepView<IExecutionDateStepView, ExecutionDateStepPresenter, ExecutionDateWizardStep>
        implements IExecutionDateStepView, DatePickerDialog.OnDateSetListener {

    /**
     * Width in days of the selectable window, counted from the next business day rather than from
     * today.
     */
    private static final int DAY_AMOUNT_IN_FUTURE = 720;

    private TextInputLayout mExecutionDateViewGroup;

    private EditText mExecutionDateView;

    private String mDatePattern;

    private String mValidationError;

    private View.OnClickListener mExecutionDateClickListener;

    /**
     * Null until setExecutionDate gets a non-null date or the user picks one; until then
     * updateStepData and validate receive null.
     */
    private Date mExecutionDate;

    public ExecutionDateStepView(Context context) {
        super(context);
        // Read once here: setExecutionDate applies the pattern and showValidationErrors shows the
        // error text.
        mDatePattern = context.getString(R.string.payment_date_format);
        mValidationError = context.getString(R.string.payment_date_error);
        initializeViews(context);
    }

    @Override
    public ExecutionDateStepPresenter createPresenter() {
        return new ExecutionDateStepPresenter(EpofApplication.getEventBus());
    }

    /**
     * Add the view's children.
     *
     * @param context the context of the application.
     */
    private void initializeViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_payment_wizard_execution_date_step, this);

        mExecutionDateViewGroup = findViewById(R.id.execution_date_layout_view);
        mExecutionDateView = findViewById(R.id.execution_date_view);
        mExecutionDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop click listener to prevent opening multiple DialogDatePickers
                mExecutionDateView.setOnClickListener(null);
                // Disabling the field also blocks refocusing it while the dialog is up. Any way
                // the dialog closes, including picking a date, goes through the dismiss listener
                // that re-enables it.
                mExecutionDateView.setEnabled(false);
                mExecutionDateView.setFocusable(false);

                Calendar nextBusinessDay = DateUtils.getNextSwissBusinessDay(new GregorianCalendar());
                Calendar maxDateValue = new GregorianCalendar();
                maxDateValue.setTime(nextBusinessDay.getTime());
                // Example: if the next business day is a Friday, the last selectable day is that
                // Friday plus 720 days.
                maxDateValue.add(Calendar.DAY_OF_MONTH, DAY_AMOUNT_IN_FUTURE);

                // Reopening the picker starts on the date chosen before; otherwise it starts on
                // the next business day.
                Calendar initialValue = nextBusinessDay;
                if (mExecutionDate != null) {
                    initialValue = new GregorianCalendar();
                    initialValue.setTime(mExecutionDate);
                }
                int year = initialValue.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
                // conversion is needed.
                int month = initialValue.get(Calendar.MONTH);
                int dayOfMonth = initialValue.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(context, ExecutionDateStepView.this,
                        year, month, dayOfMonth);
                dialog.getDatePicker().setMinDate(nextBusinessDay.getTimeInMillis());
                dialog.getDatePicker().setMaxDate(maxDateValue.getTimeInMillis());
                dialog.show();

                // Restores the click listener, the enabled state and focusability, so the picker
                // can be opened again after this dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mExecutionDateView.setOnClickListener(mExecutionDateClickListener);
                        mExecutionDateView.setEnabled(true);
                        mExecutionDateView.setFocusable(true);
                    }
                });
            }
        };
        mExecutionDateView.setOnClickListener(mExecutionDateClickListener);
    }

    @Override
    public void setExecutionDate(Date date) {
        // A null date returns early, so the previous date and text are kept.
        if (date == null) {
            return;
        }

        // SimpleDateFormat built from a pattern alone formats with the default locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(mDatePattern);

        final String formattedDate;
        if (date != null) {
            mExecutionDate = date;
            formattedDate = sdf.format(date);
            mExecutionDateView.setText(formattedDate);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // newDate starts as the current moment, so set(year, month, day) keeps the current time of
        // day in the stored Date. The month arrives zero-based from the picker, which matches
        // Calendar.
        Calendar newDate = new GregorianCalendar();
        newDate.set(year, month, day);
        setExecutionDate(newDate.getTime());
        // Validates the date just stored by setExecutionDate, which is never null on this path.
        getPresenter().validate(true, mExecutionDate);
    }

    @Override
    public void updateStepData(ExecutionDateWizardStep step) {
        step.setExecutionDate(mExecutionDate);
    }

    @Override
    public void onFocusStep() {
        // Validates even when no date has been chosen yet, passing null to the presenter.
        getPresenter().validate(true, mExecutionDate);
    }

    @Override
    public void hideValidationErrors() {
        mExecutionDateViewGroup.setError(null);
    }

    @Override
    public void showValidationErrors() {
        mExecutionDateViewGroup.setError(mValidationError);
    }

}
