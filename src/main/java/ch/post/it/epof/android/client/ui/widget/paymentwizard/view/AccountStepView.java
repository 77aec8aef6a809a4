/*
 * Renders the account-number step of the payment wizard: one text field inside a TextInputLayout
 * that shows errors. Every edit passes through an uppercase watcher and then a watcher that sends
 * the text to the presenter's validateAccountNumber. The same validation runs again when the step
 * gains focus. The presenter answers through showErrorFieldIsRequired,
 * showErrorInvalidAccountNumber or hideError. All four constructors end in initializeViews, so the
 * views and messages exist before any other method runs, and updateStepData copies the field's
 * text into the step model.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.TextChangeUpperCaseWatcher;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AccountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.AccountStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * account step view.
 */
public class AccountStepView extends BaseWizardStepView<IAccountStepView, AccountStepPresenter, AccountWizardStep>
        implements IAccountStepView {

    private TextInputLayout mAccountNumberViewGroup;

    private EditText mAccountNumberView;

    private String mErrorMessageFieldIsRequired;

    private String mErrorMessageInvalidAccountNumber;

    public AccountStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public AccountStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public AccountStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public AccountStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    @Override
    public AccountStepPresenter createPresenter() {
        return new AccountStepPresenter(EpofApplication.getEventBus());
    }

    @Override
    public void showErrorFieldIsRequired() {
        mAccountNumberViewGroup.setError(mErrorMessageFieldIsRequired);
    }

    @Override
    public void showErrorInvalidAccountNumber() {
        mAccountNumberViewGroup.setError(mErrorMessageInvalidAccountNumber);
    }

    @Override
    public void hideError() {
        mAccountNumberViewGroup.setError(null);
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        mAccountNumberView.setText(accountNumber);
    }

    /**
     * Add the view's children.
     *
     * @param context the context of the application.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_payment_wizard_account_step, this);

        // Both error strings are read once at construction, in the language of the context given
        // then; the show methods only swap which one the layout displays.
        mErrorMessageFieldIsRequired = context.getString(R.string.error_mandatory_field);
        mErrorMessageInvalidAccountNumber = context.getString(R.string.payment_invalid_account_number);

        mAccountNumberViewGroup = findViewById(R.id.payment_wizard_account_number_viewgroup);

        mAccountNumberView = findViewById(R.id.payment_wizard_account_number_view);
        // Registered before the validating watcher, so each edit reaches the uppercase watcher
        // first.
        mAccountNumberView.addTextChangedListener(new TextChangeUpperCaseWatcher(mAccountNumberView));
        mAccountNumberView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // While getPresenter() returns null an edit does nothing here instead of throwing.
                if (getPresenter() != null) {
                    getPresenter().validateAccountNumber(true, s.toString());
                }
            }
        });
    }

    @Override
    public void updateStepData(AccountWizardStep step) {
        // Copies the field's text as it stands, with no further checks, into the step's
        // account-number-or-IBAN value.
        step.setAccountNumberOrIban(mAccountNumberView.getText().toString());
    }

    @Override
    public void onFocusStep() {
        // Re-runs the watcher's validation with the current text, so an error can show as soon as
        // the step is focused even if the user has typed nothing. Unlike the watcher, this path
        // has no null check on the presenter.
        getPresenter().validateAccountNumber(true, mAccountNumberView.getText().toString());
    }
}
