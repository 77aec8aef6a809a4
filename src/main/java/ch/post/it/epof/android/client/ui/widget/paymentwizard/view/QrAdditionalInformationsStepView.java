/*
 * Edits the additional information for a QR payment step: reference number, unstructured message,
 * billing information, and a checkbox confirming there is no reference number. A change to the
 * reference, the message or the checkbox, and each focus of the step, sends all four values to the
 * presenter's validateAll. The show and hide methods set or clear the messages on the reference
 * and message TextInputLayouts. The confirmation group shows only while the reference is empty and
 * has not been hidden for good. updateStepData writes the values back and switches the step
 * between QRScor and QRNon to match the reference.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.QrAdditionalInformationsWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.QrAdditionalInformationsStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

public class QrAdditionalInformationsStepView extends BaseWizardStepView<IQrAdditionalInformationsStepView, QrAdditionalInformationsStepPresenter, QrAdditionalInformationsWizardStep> implements IQrAdditionalInformationsStepView {

	private EditText mReferenceNumberView;
	private TextInputLayout mReferenceNumberViewGroup;
	private EditText mBillingInformationView;
    private EditText mUnstructuredCommunicationView;
    private TextInputLayout mUnstructuredCommunicationViewGroup;
	private LinearLayout mConfirmNoReferenceNumberViewGroup;
	/**
	 * Set by hideConfirmNoReferenceNumberViewGroup and never reset in this class; while true, the
	 * reference watcher keeps the confirmation group GONE even when the reference is empty.
	 */
	private boolean confirmNoReferenceNumberViewGroupHidden;
	private CheckBox mConfirmNoReferenceNumberView;

	public QrAdditionalInformationsStepView(Context context) {
		super(context);
		initializeViews(context);
	}

	public QrAdditionalInformationsStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public QrAdditionalInformationsStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	public QrAdditionalInformationsStepView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initializeViews(context);
	}
	
	@Override
	public QrAdditionalInformationsStepPresenter createPresenter() {
		return new QrAdditionalInformationsStepPresenter(EpofApplication.getEventBus());
	}

	/**
	 * Inflates the layout and wires the listeners. The billing field gets no watcher, so editing
	 * only that field revalidates nothing until another field changes or the step gets focus
	 * again.
	 */
	private void initializeViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_payment_wizard_qradditionalinformations_step, this);

		mUnstructuredCommunicationViewGroup = findViewById(R.id.payment_wizard_qr_unstructured_communication_viewgroup);
		mUnstructuredCommunicationView = findViewById(R.id.payment_wizard_qr_unstructured_communication_view);
		mUnstructuredCommunicationView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
			}
		});

		mReferenceNumberViewGroup = findViewById(R.id.payment_wizard_qr_reference_number_viewgroup);
		mReferenceNumberView = findViewById(R.id.payment_wizard_qr_reference_number_view);
		mReferenceNumberView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Validation runs before the visibility update. The confirmation group is looked
				// up further down in initializeViews, which works because this watcher runs only
				// on later text changes. Typing a first character hides the group, and clearing
				// the field shows it again.
				validateAll();
				boolean isEmpty = StringUtils.isEmpty(mReferenceNumberView.getText().toString());
				mConfirmNoReferenceNumberViewGroup.setVisibility(confirmNoReferenceNumberViewGroupHidden || !isEmpty ? View.GONE : View.VISIBLE);
			}
		});

		mBillingInformationView = findViewById(R.id.payment_wizard_qr_billing_information_view);

		mConfirmNoReferenceNumberViewGroup = findViewById(R.id.payment_wizard_qr_confirm_no_reference_number_viewgroup);
		mConfirmNoReferenceNumberView = findViewById(R.id.payment_wizard_qr_confirm_no_reference_number_view);
		// Ticking or unticking revalidates, because the checkbox state is one of the values
		// validateAll passes on.
		mConfirmNoReferenceNumberView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validateAll();
			}
		});
	}

	/**
	 * Stores the reference with all whitespace removed, so "12 345 67" becomes "1234567" and a
	 * whitespace-only entry is stored empty. QRScor with no reference becomes QRNon, and QRNon
	 * with a reference becomes QRScor; any other payment type is left alone.
	 */
	@Override
	public void updateStepData(QrAdditionalInformationsWizardStep step) {
		step.setReferenceNumber(mReferenceNumberView.getText().toString().replaceAll("\\s", ""));
		step.setUnstructuredCommunication(mUnstructuredCommunicationView.getText().toString());
		if(step.getPaymentType() == PaymentType.QRScor && StringUtils.isEmpty(step.getReferenceNumber())){
		    step.setPaymentType(PaymentType.QRNon);
        } else if (step.getPaymentType() == PaymentType.QRNon && StringUtils.isNotEmpty(step.getReferenceNumber())) {
			step.setPaymentType(PaymentType.QRScor);
		}
		step.setNoReferenceNumberConfirmed(mConfirmNoReferenceNumberView.isChecked());
	}

	@Override
	public void onFocusStep() {
		validateAll();
	}

	/**
	 * Collects the three texts, with null as empty, plus the checkbox state and passes them in one
	 * call; nothing runs while getPresenter returns null.
	 */
	private void validateAll() {
		String reference = mReferenceNumberView.getText() != null ? mReferenceNumberView.getText().toString() : "";
		String unstructured = mUnstructuredCommunicationView.getText() != null ? mUnstructuredCommunicationView.getText().toString() : "";
		String billing = mBillingInformationView.getText() != null ? mBillingInformationView.getText().toString() : "";
		boolean confirmNoReferenceNumber = mConfirmNoReferenceNumberView.isChecked();
		if(getPresenter() != null)
			getPresenter().validateAll(billing, reference, unstructured, confirmNoReferenceNumber);
	}

	/**
	 * setText fires the reference watcher, so filling this from the presenter also revalidates and
	 * updates the confirmation group's visibility.
	 */
	@Override
	public void setReferenceNumber(String referenceNumber) {
		mReferenceNumberView.setText(referenceNumber);
	}

	@Override
	public void setUnstructuredCommunication(String unstructuredCommunication) {
		mUnstructuredCommunicationView.setText(unstructuredCommunication);
	}

	@Override
	public void setBillingInformation(String billingInformation) {
		// The billing field has no watcher, so this setter alone triggers no validation.
		mBillingInformationView.setText(billingInformation);
	}

	/**
	 * setChecked calls the change listener only when the state actually flips, and only then does
	 * validateAll run.
	 */
	@Override
	public void setConfirmNoReferenceNumber(boolean confirmNoReferenceNumber) {
		mConfirmNoReferenceNumberView.setChecked(confirmNoReferenceNumber);
	}

	@Override
	public void hideConfirmNoReferenceNumberViewGroup() {
		confirmNoReferenceNumberViewGroupHidden = true;
		mConfirmNoReferenceNumberViewGroup.setVisibility(GONE);
	}

	/**
	 * Each hide method turns off the error area and clears its text. Each show method turns it on
	 * and sets a message read from a string resource through the context at call time.
	 */
	@Override
	public void hideReferenceValidationError() {
		mReferenceNumberViewGroup.setErrorEnabled(false);
		mReferenceNumberViewGroup.setError(null);
	}

	@Override
	public void showReferenceValidationErrorToAddOrConfirmNone() {
		mReferenceNumberViewGroup.setErrorEnabled(true);
		mReferenceNumberViewGroup.setError(getContext().getString(R.string.payment_error_additional_info_missing_reference_number));
	}

	@Override
	public void showReferenceValidationErrorForWrongLengths() {
		mReferenceNumberViewGroup.setErrorEnabled(true);
		mReferenceNumberViewGroup.setError(getContext().getString(R.string.payment_error_reference_number_wrong_length));
	}

	@Override
	public void showReferenceValidationErrorForInvalidCharacter() {
		mReferenceNumberViewGroup.setErrorEnabled(true);
		mReferenceNumberViewGroup.setError(getContext().getString(R.string.payment_error_reference_number_invalid_character));
	}

	@Override
	public void showReferenceValidationErrorBecauseInvalid() {
		mReferenceNumberViewGroup.setErrorEnabled(true);
		mReferenceNumberViewGroup.setError(getContext().getString(R.string.payment_error_reference_number_invalid));
	}

	@Override
	public void hideUnstructuredCommunicationTooLongError() {
		mUnstructuredCommunicationViewGroup.setErrorEnabled(false);
		mUnstructuredCommunicationViewGroup.setError(null);
	}

	@Override
	public void showUnstructuredCommunicationTooLongError() {
		mUnstructuredCommunicationViewGroup.setErrorEnabled(true);
		mUnstructuredCommunicationViewGroup.setError(getContext().getString(R.string.payment_error_additional_info_smaller_140_chars));
	}

}
