package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ReasonWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.ReasonStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Payment wizard reason step view
 *
 */
public class ReasonStepView extends BaseWizardStepView<IReasonStepView, ReasonStepPresenter, ReasonWizardStep> implements IReasonStepView {

    private EditText mPaymentReasonView;
    private TextInputLayout mPaymentReasonViewGroup;

    private String mErrorMessage;
    private String mSwiftErrorMessage;

    /**
     * Creates a new {@link ReasonStepView} and initialize its views
     *
     * @param context The current context
     */
    public ReasonStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    /**
     * Creates a new {@link ReasonStepView} and initialize its views
     *
     * @param context The current context
     * @param attrs   The XML attributes used to initialize the view
     */
    public ReasonStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * Creates a new {@link ReasonStepView} and initialize its views
     *
     * @param context      The current context
     * @param attrs        The XML attributes used to initialize the view
     * @param defStyleAttr The default style for this view
     */
    public ReasonStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Creates a new {@link ReasonStepView} and initialize its views
     *
     * @param context      The current context
     * @param attrs        The XML attributes used to initialize the view
     * @param defStyleAttr The default style attribute for this view
     * @param defStyleRes  The default style resource for this view
     */
    public ReasonStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ReasonStepPresenter createPresenter() {
        return new ReasonStepPresenter(EpofApplication.getEventBus());
    }

    @Override
    public void showReasonValidationError() {
        mPaymentReasonViewGroup.setError(mErrorMessage);
    }

    @Override
    public void showReasonSwiftValidationError() {
        // This uses the same error slot as the general reason error, so the two messages replace
        // each other and never stack.
        mPaymentReasonViewGroup.setError(mSwiftErrorMessage);
    }

    @Override
    public void hideReasonValidationError() {
        // A null error clears the message shown by the TextInputLayout.
        mPaymentReasonViewGroup.setError(null);
    }

    @Override
    public void setPaymentReason(String paymentReason) {
        // setText fires the text watcher, so a reason set here is validated just like typed text.
        mPaymentReasonView.setText(paymentReason);
    }

    /**
     * Initializes the {@link View}s of this {@link ReasonStepView}.
     *
     * @param context The current context
     */
    private void initializeViews(Context context) {
        // The layout is inflated into this view itself, so the ids looked up below resolve as its
        // children. Inflation has to come before any findViewById call.
        LayoutInflater.from(context).inflate(R.layout.view_payment_wizard_reason_step, this);
        mErrorMessage = context.getString(R.string.payment_error_reason);
        mSwiftErrorMessage = context.getString(R.string.invalid_value);

        mPaymentReasonViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_reason_viewgroup);
        mPaymentReasonView = (EditText) findViewById(R.id.payment_wizard_reason_view);
        // Every edit is validated right away, so the error label tracks the text while the user
        // types.
        mPaymentReasonView.addTextChangedListener(new AfterTextChangedWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Text can change before a presenter exists. In that case validation is skipped
                // rather than calling into a null presenter.
                if (getPresenter() != null) {
                    getPresenter().validatePaymentReason(true, s.toString());
                }
            }
        });
    }

    @Override
    public void updateStepData(ReasonWizardStep reasonWizardStep) {
        // The raw field text is copied into the step model unchanged. Unlike the reference step,
        // whitespace is not removed here.
        reasonWizardStep.setPaymentReason(mPaymentReasonView.getText().toString());
    }

    @Override
    public void onFocusStep() {
        // The current text is re-validated when the step gains focus, so an error can show even if
        // the user has not typed anything.
        getPresenter().validatePaymentReason(true, mPaymentReasonView.getText().toString());
    }

}
