package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ReferenceNumberWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.ReferenceStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Payment wizard reference step
 *
 */
public class ReferenceStepView extends BaseWizardStepView<IReferenceStepView, ReferenceStepPresenter, ReferenceNumberWizardStep> implements IReferenceStepView {

    private EditText mReferenceNumberView;
    private TextInputLayout mReferenceNumberViewGroup;

    private String mErrorMessage;

    /**
     * Creates a new {@link ReferenceStepView} and initialize its views
     *
     * @param context The current context
     */
    public ReferenceStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    /**
     * Creates a new {@link ReferenceStepView} and initialize its views
     *
     * @param context The current context
     * @param attrs   The XML attributes used to initialize the view
     */
    public ReferenceStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * Creates a new {@link ReferenceStepView} and initialize its views
     *
     * @param context      The current context
     * @param attrs        The XML attributes used to initialize the view
     * @param defStyleAttr The default style for this view
     */
    public ReferenceStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Creates a new {@link ReferenceStepView} and initialize its views
     *
     * @param context      The current context
     * @param attrs        The XML attributes used to initialize the view
     * @param defStyleAttr The default style attribute for this view
     * @param defStyleRes  The default style resource for this view
     */
    public ReferenceStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ReferenceStepPresenter createPresenter() {
        return new ReferenceStepPresenter(EpofApplication.getEventBus());
    }

    /**
     * Initializes the {@link View}s of this {@link ReferenceStepView}.
     *
     * @param context The current context
     */
    private void initializeViews(Context context) {
        // The layout is inflated into this view, so the ids below resolve as its children. This
        // must happen before findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_payment_wizard_reference_step, this);
        mErrorMessage = context.getString(R.string.payment_error_reference_no_content);

        mReferenceNumberViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_reference_number_viewgroup);
        mReferenceNumberView = (EditText) findViewById(R.id.payment_wizard_reference_number_view);
        // Each edit triggers validation, so the error label follows the text as it changes.
        mReferenceNumberView.addTextChangedListener(new AfterTextChangedWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes can arrive before a presenter is attached. Validation is skipped
                // then instead of dereferencing null.
                if (getPresenter() != null) {
                    getPresenter().validateReferenceNumber(s.toString());
                }
            }
        });
    }


    @Override
    public void updateStepData(ReferenceNumberWizardStep referenceNumberWizardStep) {
        // All whitespace is removed before storing, e.g. "12 34 5" becomes "12345". Validation
        // elsewhere receives the raw text, spaces included.
        String sanitizedReference = mReferenceNumberView.getText().toString().replaceAll("\\s", "");
        referenceNumberWizardStep.setReferenceNumber(sanitizedReference);
    }

    @Override
    public void onFocusStep() {
        // The reference is validated on focus so an error can show even if the field was never
        // edited.
        getPresenter().validateReferenceNumber(mReferenceNumberView.getText().toString());
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        // setText fires the text watcher, so a reference set here is validated too.
        mReferenceNumberView.setText(referenceNumber);
    }

    @Override
    public void hideReferenceValidationError() {
        // A null error clears the message shown by the TextInputLayout.
        mReferenceNumberViewGroup.setError(null);
    }

    @Override
    public void showReferenceValidationError() {
        mReferenceNumberViewGroup.setError(mErrorMessage);
    }
}
