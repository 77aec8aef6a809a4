/*
 * Runs a payment wizard that edits one UserPaymentWithAdditionalDataDto while the invoice's
 * document is shown in the fragment container. showWizard builds the step list from the DTO's
 * payment type. Wizard events and task results arrive through the application event bus, which is
 * registered in onResume and unregistered in onPause. On finish, bindWizardDataOnDto copies the
 * step values back into the DTO. The activity then either re-detects the payment type with
 * DetectPaymentTypeTask and rebuilds the wizard, or returns the DTO to the caller with RESULT_OK.
 * The viewer callbacks swap document viewers into the container, and every other listener callback
 * has an empty body.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.DetectInvoiceDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.tasks.DetectPaymentTypeTask;
import ch.post.it.epof.android.client.tasks.DetectPaymentTypeTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithInvoiceIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithInvoiceIdsTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.document.DocumentFragment;
import ch.post.it.epof.android.client.ui.document.DocumentFragment_;
import ch.post.it.epof.android.client.ui.document.DocumentViewerBaseFragment;
import ch.post.it.epof.android.client.ui.document.EmailViewerFragment_;
import ch.post.it.epof.android.client.ui.document.ImageViewerFragment_;
import ch.post.it.epof.android.client.ui.document.PDFViewerFragment_;
import ch.post.it.epof.android.client.ui.document.SimpleViewerFragment_;
import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationFragment;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.DateUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AccountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AmountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ExecutionDateWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.InfoWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.PaymentInFavorOfWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.PaymentToWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.QrAdditionalInformationsWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ReasonWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ReferenceNumberWizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardAbortEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardFinishEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepInvalidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepValidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.WizardView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements three listener interfaces so the hosted navigation and document fragments can call
 * back into this screen. Only the callbacks that open a viewer have a body.
 */
public class DocumentPayActivity extends AppCompatActivity implements NavigationFragment.NavigationFragmentListener,
		DocumentViewerBaseFragment.DocumentViewerBaseFragmentListener, DocumentFragment.DocumentFragmentListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentPayActivity.class);

	/**
	 * Set to INVISIBLE by the finish handler while detection runs. onResume rebuilds the wizard
	 * whenever it finds it in that state.
	 */
	WizardView mPaymentWizard;

	Toolbar mToolbar;

	NavigationFragment mNavigationFragment;

	/**
	 * The payment being edited. It is filled from the reload task's result, changed in place by
	 * bindWizardDataOnDto and by the detection handler, and returned to the caller under
	 * "USER_PAYMENT_EXTRA".
	 */
	UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto;

	/**
	 * Name of the step to open after the wizard is built. It also decides whether the optional
	 * "ExecutionDate" and "Reason" steps are added at all, so it controls both what the list
	 * contains and where the wizard starts. The finish handler overwrites it, and so do the jumps
	 * in showWizard.
	 */
	String mSelectedStep;

	/**
	 * Single-step mode. The wizard has no navigation buttons, the options menu shows a done item,
	 * and leaving adds IS_SINGLE_STEP to the cancel result. A successful re-detection returns
	 * straight to the caller instead of showing the wizard again.
	 */
	boolean mHidePrevNextButtons;

	/**
	 * Set only by the finish handler when a reload is requested. While true, every showWizard call
	 * moves on to the step after "Account". Nothing in this class sets it back to false.
	 */
	boolean mIsAccountDetected;

	/**
	 * When true, the home button shows a non-cancelable dialog, and the activity finishes only
	 * when its OK button is pressed.
	 */
	protected boolean showCancelPayMessage;
	boolean startedFromPaymentOrderActivity;

	/**
	 * When true, showWizard ends on the last step. This jump runs after the others, so it
	 * overrides them.
	 */
	boolean mGoToLastStep;

	/**
	 * Used only by createDefaultFragment to load the document that belongs to the invoice.
	 */
	DocumentManager mDocumentManager;

	/**
	 * The viewer fragment most recently placed in the container by one of the onOpen* callbacks.
	 */
	private Fragment mViewerFragment;
	/**
	 * Mirrors the validity events from the wizard. onCreateOptionsMenu reads it to enable the done
	 * item and to pick its icon.
	 */
	private boolean mIsFormValid = false;

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with the unregister call in onPause, so events are handled here
		// only while the activity is resumed.
		EpofApplication.getEventBus().register(this);
		if (mUserPaymentWithAdditionalDataDto == null) {
			GetUserPaymentWithInvoiceIdsTask.Parameter paramReloadTask = new GetUserPaymentWithInvoiceIdsTask.Parameter(
					new Long[] {
							mUserPaymentWithAdditionalDataDto.getInvoiceId()
					}, false, false, false, false, false, false, EpofSharedPreferences.getFastPayment());
			GetUserPaymentWithInvoiceIdsTask_.getInstance_(this).execute(paramReloadTask);
		}
		else if (mPaymentWizard.getVisibility() == View.INVISIBLE) {
			showWizard(mUserPaymentWithAdditionalDataDto);
		}
	}

	@Override
	public void onPause() {
		// Unregisters before calling super, mirroring onResume, which registers after calling
		// super.
		EpofApplication.getEventBus().unregister(this);
		super.onPause();
	}

	/**
	 * The fragment in R.id.fragmentContainer. initBaseView finds it by tag, or creates it through
	 * createDefaultFragment.
	 */
	protected BaseFragment mContentFragment;
	/**
	 * Tag used to look up the content fragment. It is written to the saved state and defaults to
	 * DocumentFragment's simple name in initBaseView.
	 */
	protected String mFragmentTag;

	private static final String CURRENT_FRAGMENT_TAG = "CURRENT_FRAGMENT_TAG";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(CURRENT_FRAGMENT_TAG, mFragmentTag);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is the cross set up in initBaseView. It goes through goBackForHome, which
		// leaves the activity rather than stepping back.
		switch (item.getItemId()) {
			case R.id.action_end:
				mPaymentWizard.forceFinish();
				return true;
			case android.R.id.home:
				goBackForHome();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// The super call is not made, so the back key never pops the fragment back stack; goBack
		// alone decides what happens.
		goBack();
	}

	private void goBack() {
		// In single-step mode the caller receives RESULT_CANCELED with IS_SINGLE_STEP set to true,
		// and the activity finishes.
		if (mHidePrevNextButtons) {
			Intent intent = new Intent();
			intent.putExtra("IS_SINGLE_STEP", true);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		mPaymentWizard.showPreviousStep();
	}

	private void goBackForHome() {
		Intent intent = new Intent();
		// The result is set before the dialog branch, so the caller sees RESULT_CANCELED whether
		// finish runs at once or after OK. IS_SINGLE_STEP is added only in single-step mode.
		if (mHidePrevNextButtons) {
			intent.putExtra("IS_SINGLE_STEP", true);
		}
		setResult(RESULT_CANCELED, intent);

		if (showCancelPayMessage) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_information_title);
			builder.setMessage(R.string.scan_and_pay_pay_later_message).setCancelable(false)
					.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs again after each invalidateOptionsMenu call from the validity events, so the menu
		// is rebuilt from scratch every time. Outside single-step mode it stays empty.
		menu.clear();
		if (mHidePrevNextButtons) {
			getMenuInflater().inflate(R.menu.menu_payment_wizard, menu);
			// Assumes the done action is item 0 of menu_payment_wizard. When the form is invalid,
			// that item is disabled and shows the gray icon.
			menu.getItem(0).setEnabled(mIsFormValid);
			menu.getItem(0).setIcon(mIsFormValid ? R.drawable.ic_action_action_done_black : R.drawable.ic_action_action_done_gray);
		}

		return true;
	}

	void initBaseView() {
		// Without a toolbar the action bar, drawer and cross icon are not set up. The drawer is
		// still wired to R.id.drawer_layout, but its indicator is disabled so the home slot can
		// show the cross.
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			mNavigationFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout));
			mNavigationFragment.disableDrawerIndicator();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
		}

		FragmentManager fm = getSupportFragmentManager();
		if (TextUtils.isEmpty(mFragmentTag)) {
			mFragmentTag = DocumentFragment.class.getSimpleName();
		}

		// After recreation the fragment already in the container is reused. Otherwise one is built
		// from the intent extras and committed under DocumentFragment's simple name. If creation
		// returns null, nothing is added.
		mContentFragment = (BaseFragment)fm.findFragmentByTag(mFragmentTag);
		if (mContentFragment == null) {
			mContentFragment = createDefaultFragment(getIntent().getExtras());
			if (mContentFragment != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragmentContainer, mContentFragment, DocumentFragment.class.getSimpleName()).commit();
			}

		}

	}

	protected BaseFragment createDefaultFragment(Bundle extras) {
		BaseFragment result = null;

		try {
			// Needs mUserPaymentWithAdditionalDataDto to be set already, since the document id
			// comes from it. On EpofException the error is logged and null is returned, which
			// leaves the container empty.
			Document document = mDocumentManager.getDocument(mUserPaymentWithAdditionalDataDto.getDocumentId());
			result = DocumentFragment_.builder().mDocument(document).build();
		}
		catch (EpofException e) {
			EpofLog.e(LOGGER, "Error loading the document associated with the invoice", e);
		}

		return result;
	}

	public void onEvent(final GetUserPaymentWithInvoiceIdsTask.Result result) {
		// Only the first returned payment is used. A failed task or an empty array is logged, and
		// the wizard is left as it is.
		if (result.isSucceeded() && result.getResult().length > 0) {
			mUserPaymentWithAdditionalDataDto = result.getResult()[0];
			showWizard(mUserPaymentWithAdditionalDataDto);
		}
		else {
			EpofLog.e(LOGGER, "Exception occured when get user payment task", result.getException());
		}
	}

	public void onEvent(WizardAbortEvent event) {
		// An abort cancels without a result intent, so IS_SINGLE_STEP is not sent on this path.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onEvent(WizardStepInvalidEvent event) {
		mIsFormValid = false;
		// Triggers onCreateOptionsMenu so the done item switches to disabled and gray.
		invalidateOptionsMenu();
	}

	public void onEvent(WizardStepValidEvent event) {
		// Triggers onCreateOptionsMenu so the done item switches to enabled and black.
		mIsFormValid = true;
		invalidateOptionsMenu();
	}

	public void onEvent(WizardFinishEvent event) {
		mPaymentWizard.setVisibility(View.INVISIBLE);
		// The step values are written into the DTO before detection, so detection sees the account
		// the user just entered.
		bindWizardDataOnDto(event.getWizardData());
		if (event.getStepNameToBeReloaded() != null) {
			// With a reload requested, the wizard is later rebuilt and opens past the account
			// step. Keeping the name in mSelectedStep also keeps an ExecutionDate or Reason step
			// in the rebuilt list, if that is what the name refers to.
			mSelectedStep = event.getStepNameToBeReloaded();
			mIsAccountDetected = true;
			reloadPaymentTypeAndGoToStepIfNeeded();
		}
		else {
			returnToPaymentSummary();
		}
	}

	private void returnToPaymentSummary() {
		Intent intent = new Intent();
		// The edited DTO goes back to the calling activity under "USER_PAYMENT_EXTRA" together
		// with RESULT_OK.
		intent.putExtra("USER_PAYMENT_EXTRA", mUserPaymentWithAdditionalDataDto);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void reloadPaymentTypeAndGoToStepIfNeeded() {
		// Detection runs on the account chosen by detectActualBeneficaryAccount. The answer
		// arrives as a DetectPaymentTypeTask.Result event on the bus.
		DetectPaymentTypeTask_.getInstance_(this)
				.execute(mUserPaymentWithAdditionalDataDto.detectActualBeneficaryAccount());
	}

	/**
	 * A failed detection rebuilds the wizard from the DTO as it stands, so it becomes visible again
	 * after being hidden in the finish handler.
	 */
	public void onEvent(DetectPaymentTypeTask.Result result) {
		if (result.isSucceeded()) {
			// The old type is read before setPaymentType overwrites it. A migration runs only when
			// the type crosses the ES2 boundary: for example, ES2 detected as QRR runs
			// migrateFromES2ToOthers, while ESR detected as QRR only changes the type.
			PaymentType actualPaymentType = mUserPaymentWithAdditionalDataDto.getPaymentType();
			DetectInvoiceDto out = result.getResult();
			PaymentType detectedPaymentType = out.getPaymentType();
			if (actualPaymentType == PaymentType.ES2 && detectedPaymentType != PaymentType.ES2) {
				mUserPaymentWithAdditionalDataDto.migrateFromES2ToOthers();
			}
			else if (actualPaymentType != PaymentType.ES2 && detectedPaymentType == PaymentType.ES2) {
				mUserPaymentWithAdditionalDataDto.migrateFromOthersToES2();
			}
			mUserPaymentWithAdditionalDataDto.setPaymentType(detectedPaymentType);
			mUserPaymentWithAdditionalDataDto.addInFavorOfData(out);
			// In single-step mode the DTO, now updated with the detected type and in-favor-of
			// data, goes straight back to the caller. Otherwise the wizard is rebuilt for the new
			// type.
			if (!mHidePrevNextButtons) {
				showWizard(mUserPaymentWithAdditionalDataDto);
			}
			else {
				returnToPaymentSummary();
			}
		}
		else {
			showWizard(mUserPaymentWithAdditionalDataDto);
		}
	}

	private void bindWizardDataOnDto(Wizard wizard) {
		// Each step's values are written into the DTO field group that matches the DTO's current
		// payment type. The QR step can change that type, which affects only the steps handled
		// after it.
		for (WizardStep wizardStep : wizard.getWizardSteps()) {
			if (wizardStep instanceof PaymentToWizardStep) {
				PaymentToWizardStep paymentToWizardStep = (PaymentToWizardStep)wizardStep;
				// For ES2 the payment-to address goes into the agent fields, without a country.
				// For every other listed type it fills the beneficiary fields, including country
				// name and code.
				switch (mUserPaymentWithAdditionalDataDto.getPaymentType()) {
					case NotSet:
					case ES1:
					case ESR:
					case BESR:
					case QRR:
					case QRScor:
					case QRNon:
						mUserPaymentWithAdditionalDataDto.setBeneficiaryName(paymentToWizardStep.getAccountName());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAddressAdditionalInfo(paymentToWizardStep.getAccountAdditionalAddress());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryStreetName(paymentToWizardStep.getAccountStreet());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryBuildingNumber(paymentToWizardStep.getAccountHouseNr());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryTownName(paymentToWizardStep.getAccountTown());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryCountryName(paymentToWizardStep.getAccountCountry());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryCountryCode(paymentToWizardStep.getAccountCountryCode());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryPostCode(paymentToWizardStep.getAccountZip());
						break;
					case ES2:
						mUserPaymentWithAdditionalDataDto.setBeneficiaryAgentName(paymentToWizardStep.getAccountName());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryAgentAddressAdditionalInfo(
								paymentToWizardStep.getAccountAdditionalAddress());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAgentStreetName(paymentToWizardStep.getAccountStreet());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAgentBuildingNumber(paymentToWizardStep.getAccountHouseNr());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAgentTownName(paymentToWizardStep.getAccountTown());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAgentPostCode(paymentToWizardStep.getAccountZip());
						break;
				}
			}
			else if (wizardStep instanceof PaymentInFavorOfWizardStep) {
				PaymentInFavorOfWizardStep paymentInFavorOfWizardStep = (PaymentInFavorOfWizardStep)wizardStep;
				// BESR fills the additional-beneficiary fields, and ES2 fills the main beneficiary
				// fields including the IBAN. No other type has a case here, so for those types
				// this step changes nothing.
				switch (mUserPaymentWithAdditionalDataDto.getPaymentType()) {
					case BESR:
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAdditionalName(paymentInFavorOfWizardStep.getAccountName());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalAddressAdditionalInfo(
								paymentInFavorOfWizardStep.getAccountAdditionalAddress());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAdditionalStreetName(paymentInFavorOfWizardStep.getAccountStreet());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalBuildingNumber(
								paymentInFavorOfWizardStep.getAccountHouseNr());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAdditionalTownName(paymentInFavorOfWizardStep.getAccountTown());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAdditionalPostCode(paymentInFavorOfWizardStep.getAccountZip());
						break;
					case ES2:
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryName(paymentInFavorOfWizardStep.getAccountName());
						mUserPaymentWithAdditionalDataDto.setBeneficiaryAddressAdditionalInfo(
								paymentInFavorOfWizardStep.getAccountAdditionalAddress());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryStreetName(paymentInFavorOfWizardStep.getAccountStreet());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryBuildingNumber(paymentInFavorOfWizardStep.getAccountHouseNr());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryTownName(paymentInFavorOfWizardStep.getAccountTown());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryPostCode(paymentInFavorOfWizardStep.getAccountZip());
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryIBAN(paymentInFavorOfWizardStep.getAccountIban());
						break;
				}
			}
			else if (wizardStep instanceof ExecutionDateWizardStep) {
				ExecutionDateWizardStep executionDateWizardStep = (ExecutionDateWizardStep)wizardStep;
				mUserPaymentWithAdditionalDataDto.setExecutionDate(executionDateWizardStep.getExecutionDate());
			}
			else if (wizardStep instanceof AccountWizardStep) {
				AccountWizardStep accountWizardStep = (AccountWizardStep)wizardStep;
				switch (mUserPaymentWithAdditionalDataDto.getPaymentType()) {
					case NotSet:
					case ES1:
					case ESR:
					case BESR:
					case QRR:
					case QRScor:
					case QRNon:
						// A valid post account number is stored as the other account with the IBAN
						// cleared, and any other input is stored as the IBAN. Either way the agent
						// account is cleared, so at most one account field keeps a value.
						if (BankUtils.isValidPostAccountNumber(accountWizardStep.getAccountNumberOrIban())) {
							mUserPaymentWithAdditionalDataDto.setBeneficiaryIBAN(null);
							mUserPaymentWithAdditionalDataDto
									.setBeneficiaryOtherAccount(accountWizardStep.getAccountNumberOrIban());
							mUserPaymentWithAdditionalDataDto.setBeneficiaryAgentOtherAccount(null);
						}
						else {
							mUserPaymentWithAdditionalDataDto
									.setBeneficiaryIBAN(accountWizardStep.getAccountNumberOrIban());
							mUserPaymentWithAdditionalDataDto.setBeneficiaryOtherAccount(null);
							mUserPaymentWithAdditionalDataDto.setBeneficiaryAgentOtherAccount(null);
						}
						break;
					case ES2:
						// For ES2 only the agent's other account keeps the entered value; the
						// beneficiary IBAN and other account are cleared.
						mUserPaymentWithAdditionalDataDto.setBeneficiaryIBAN(null);
						mUserPaymentWithAdditionalDataDto.setBeneficiaryOtherAccount(null);
						mUserPaymentWithAdditionalDataDto
								.setBeneficiaryAgentOtherAccount(accountWizardStep.getAccountNumberOrIban());
						break;
				}
			}
			else if (wizardStep instanceof AmountWizardStep) {
				AmountWizardStep amountWizardStep = (AmountWizardStep)wizardStep;
				mUserPaymentWithAdditionalDataDto.setAmount(amountWizardStep.getAmount());
				mUserPaymentWithAdditionalDataDto.setCurrency(amountWizardStep.getCurrency());
			}
			else if (wizardStep instanceof ReferenceNumberWizardStep) {
				ReferenceNumberWizardStep referenceNumberWizardStep = (ReferenceNumberWizardStep)wizardStep;
				mUserPaymentWithAdditionalDataDto
						.setRemittanceReferenceNr(referenceNumberWizardStep.getReferenceNumber());
			}
			else if (wizardStep instanceof ReasonWizardStep) {
				ReasonWizardStep reasonWizardStep = (ReasonWizardStep)wizardStep;
				mUserPaymentWithAdditionalDataDto.setRemittanceUnstructured(reasonWizardStep.getPaymentReason());
			}
			else if (wizardStep instanceof QrAdditionalInformationsWizardStep) {
				QrAdditionalInformationsWizardStep qrAdditionalInformationsWizardStep = (QrAdditionalInformationsWizardStep)wizardStep;
				// Overwrites the payment type together with the reference and the unstructured
				// text. The Reason step sets that same text, so whichever of the two is handled
				// later wins.
				mUserPaymentWithAdditionalDataDto.setPaymentType(qrAdditionalInformationsWizardStep.getPaymentType());
				mUserPaymentWithAdditionalDataDto
						.setRemittanceReferenceNr(qrAdditionalInformationsWizardStep.getReferenceNumber());
				mUserPaymentWithAdditionalDataDto
						.setRemittanceUnstructured(qrAdditionalInformationsWizardStep.getUnstructuredCommunication());
				mUserPaymentWithAdditionalDataDto
						.setPaymentInformation(qrAdditionalInformationsWizardStep.getBillingInformation());
			}
		}
	}

	private void showWizard(UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto) {

		// Without a DTO no wizard is built, and the view keeps whatever visibility it had.
		if (userPaymentWithAdditionalDataDto == null) {
			return;
		}
		List<WizardStep> wizardSteps = new ArrayList<>();

		// The hint step, when the preference asks for it, is always first, which shifts every
		// later step by one.
		if (EpofSharedPreferences.getShowHintWizardPayment()) {
			wizardSteps.add(new InfoWizardStep());
		}
		String accountNumberOrIban = null;
		PaymentType paymentType = userPaymentWithAdditionalDataDto.getPaymentType();
		// Prefill for the account step. NotSet, ES1, ESR and BESR use the IBAN, or the other
		// account if the IBAN is blank. QR types use only the IBAN, and ES2 uses the agent's other
		// account.
		switch (paymentType) {
			case NotSet:
			case ES1:
			case ESR:
			case BESR:
				accountNumberOrIban = StringUtils.isBlank(userPaymentWithAdditionalDataDto.getBeneficiaryIBAN())
						? userPaymentWithAdditionalDataDto.getBeneficiaryOtherAccount()
						: userPaymentWithAdditionalDataDto.getBeneficiaryIBAN();
				break;
			case QRR:
			case QRScor:
			case QRNon:
				accountNumberOrIban = userPaymentWithAdditionalDataDto.getBeneficiaryIBAN();
				break;
			case ES2:
				accountNumberOrIban = userPaymentWithAdditionalDataDto.getBeneficiaryAgentOtherAccount();
				break;
		}
		// The account and amount steps are always present, so the list is never empty when the
		// jumps below index into it.
		wizardSteps.add(new AccountWizardStep(accountNumberOrIban, paymentType));
		wizardSteps.add(new AmountWizardStep(userPaymentWithAdditionalDataDto.getAmount(),
				userPaymentWithAdditionalDataDto.getCurrency(), isQrInvoice()));

		// BESR and ES2 get two address steps. BESR's second step comes from the
		// additional-beneficiary fields and has no IBAN. ES2's first step comes from the agent
		// fields and its second from the beneficiary fields, with IBAN and agent account. The
		// remaining types get one step.
		switch (paymentType) {
			case NotSet:
			case ES1:
				PaymentToWizardStep paymentToStepNotSet = new PaymentToWizardStep();
				paymentToStepNotSet.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryName());
				paymentToStepNotSet
						.setAccountAdditionalAddress(userPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo());
				paymentToStepNotSet.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryStreetName());
				paymentToStepNotSet.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber());
				paymentToStepNotSet.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryTownName());
				paymentToStepNotSet.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryPostCode());
				paymentToStepNotSet.setIsQrInvoice(false);

				wizardSteps.add(paymentToStepNotSet);
				break;

			case ESR:
				PaymentToWizardStep paymentToStepESR = new PaymentToWizardStep();
				paymentToStepESR.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryName());
				paymentToStepESR
						.setAccountAdditionalAddress(userPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo());
				paymentToStepESR.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryStreetName());
				paymentToStepESR.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber());
				paymentToStepESR.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryTownName());
				paymentToStepESR.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryPostCode());
				paymentToStepESR.setIsQrInvoice(false);

				wizardSteps.add(paymentToStepESR);
				break;

			case BESR:
				PaymentToWizardStep paymentToUpperStepBESR = new PaymentToWizardStep();
				paymentToUpperStepBESR.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryName());
				paymentToUpperStepBESR
						.setAccountAdditionalAddress(userPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo());
				paymentToUpperStepBESR.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryStreetName());
				paymentToUpperStepBESR.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber());
				paymentToUpperStepBESR.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryTownName());
				paymentToUpperStepBESR.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryPostCode());
				paymentToUpperStepBESR.setIsQrInvoice(false);
				wizardSteps.add(paymentToUpperStepBESR);

				PaymentInFavorOfWizardStep paymentInFavorOfStepBESR = new PaymentInFavorOfWizardStep();

				paymentInFavorOfStepBESR.setHasAccountIban(false);
				paymentInFavorOfStepBESR
						.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryAdditionalName());
				paymentInFavorOfStepBESR.setAccountAdditionalAddress(
						userPaymentWithAdditionalDataDto.getBeneficiaryAdditionalAddressAdditionalInfo());
				paymentInFavorOfStepBESR
						.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryAdditionalStreetName());
				paymentInFavorOfStepBESR
						.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryAdditionalBuildingNumber());
				paymentInFavorOfStepBESR
						.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryAdditionalTownName());
				paymentInFavorOfStepBESR
						.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryAdditionalPostCode());
				wizardSteps.add(paymentInFavorOfStepBESR);
				break;

			case QRR:
			case QRScor:
			case QRNon:
				PaymentToWizardStep paymentToStepQR = new PaymentToWizardStep();
				paymentToStepQR.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryName());
				paymentToStepQR
						.setAccountAdditionalAddress(userPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo());
				paymentToStepQR.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryStreetName());
				paymentToStepQR.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber());
				paymentToStepQR.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryTownName());
				paymentToStepQR.setAccountCountry(userPaymentWithAdditionalDataDto.getBeneficiaryCountryName());
				paymentToStepQR.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryPostCode());
				paymentToStepQR.setIsQrInvoice(true);

				wizardSteps.add(paymentToStepQR);
				break;
			case ES2:
				PaymentToWizardStep paymentToUpperStepES2 = new PaymentToWizardStep();
				paymentToUpperStepES2.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryAgentName());
				paymentToUpperStepES2.setAccountAdditionalAddress(
						userPaymentWithAdditionalDataDto.getBeneficiaryAgentAddressAdditionalInfo());
				paymentToUpperStepES2.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryAgentStreetName());
				paymentToUpperStepES2
						.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryAgentBuildingNumber());
				paymentToUpperStepES2.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryAgentTownName());
				paymentToUpperStepES2.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryAgentPostCode());
				paymentToUpperStepES2.setIsQrInvoice(false);
				wizardSteps.add(paymentToUpperStepES2);

				PaymentInFavorOfWizardStep paymentInFavorOfStepES2 = new PaymentInFavorOfWizardStep();

				paymentInFavorOfStepES2.setHasAccountIban(true);
				paymentInFavorOfStepES2.setAccountNumber(accountNumberOrIban);
				paymentInFavorOfStepES2.setAccountName(userPaymentWithAdditionalDataDto.getBeneficiaryName());
				paymentInFavorOfStepES2.setAccountAdditionalAddress(
						userPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo());
				paymentInFavorOfStepES2.setAccountStreet(userPaymentWithAdditionalDataDto.getBeneficiaryStreetName());
				paymentInFavorOfStepES2.setAccountHouseNr(userPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber());
				paymentInFavorOfStepES2.setAccountTown(userPaymentWithAdditionalDataDto.getBeneficiaryTownName());
				paymentInFavorOfStepES2.setAccountZip(userPaymentWithAdditionalDataDto.getBeneficiaryPostCode());
				paymentInFavorOfStepES2.setAccountIban(userPaymentWithAdditionalDataDto.getBeneficiaryIBAN());
				wizardSteps.add(paymentInFavorOfStepES2);
				break;
		}

		// QR types get the combined QR step. ESR and BESR get a reference step. For NotSet, ES1
		// and ES2, isRedInvoice is true, so no reference step is added.
		if (isQrInvoice()) {
			wizardSteps.add(new QrAdditionalInformationsWizardStep(userPaymentWithAdditionalDataDto.getPaymentType(), userPaymentWithAdditionalDataDto.getRemittanceReferenceNr(),
					userPaymentWithAdditionalDataDto.getRemittanceUnstructured(), userPaymentWithAdditionalDataDto.getPaymentInformation()));
		}
		else if (!isRedInvoice()) {
			wizardSteps.add(new ReferenceNumberWizardStep(userPaymentWithAdditionalDataDto.getRemittanceReferenceNr()));
		}

		// An existing execution date is reused only if it is still valid. Otherwise the step
		// starts on the next Swiss business day after today.
		if ("ExecutionDate".equals(mSelectedStep)) {
			if (userPaymentWithAdditionalDataDto.getExecutionDate() != null
					&& BankUtils.isValidExecutionDate(userPaymentWithAdditionalDataDto.getExecutionDate())) {
				wizardSteps.add(new ExecutionDateWizardStep(userPaymentWithAdditionalDataDto.getExecutionDate()));
			}
			else {
				wizardSteps.add(
						new ExecutionDateWizardStep(DateUtils.getNextSwissBusinessDay(new GregorianCalendar()).getTime()));
			}
		}
		if ("Reason".equals(mSelectedStep)) {
			wizardSteps.add(new ReasonWizardStep(userPaymentWithAdditionalDataDto.getRemittanceUnstructured()));
		}

		mPaymentWizard.setWizardStepViews(wizardSteps);
		mPaymentWizard.update();

		// Maps each step class to an action-bar title. A class with no entry, such as
		// InfoWizardStep, falls back to its step name.
		mPaymentWizard.setWizardStepViewListener(new WizardView.WizardStepViewListener() {
			@Override
			public void onStepChange(WizardStep next, WizardStep previous) {
				if (getSupportActionBar() != null) {
					if (next instanceof PaymentToWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.payment_to_label));
					}
					else if (next instanceof PaymentInFavorOfWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.payment_in_favor_of_label));
					}
					else if (next instanceof ExecutionDateWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.payment_date));
					}
					else if (next instanceof AccountWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.title_activity_bind_e_pay_id));
					}
					else if (next instanceof AmountWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.payment_amount));
					}
					else if (next instanceof ReferenceNumberWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.payment_reference_no_wo_in_favor_of));
					}
					else if (next instanceof ReasonWizardStep) {
						getSupportActionBar().setTitle(R.string.payment_reason_wo_in_favor_of);
					}
					else if (next instanceof QrAdditionalInformationsWizardStep) {
						getSupportActionBar().setTitle(getString(R.string.additional_informations_label));
					}
					else{
						getSupportActionBar().setTitle(next.getStepName());
					}
				}
			}
		});

		mPaymentWizard.setVisibility(View.VISIBLE);
		// Single-step mode removes the navigation buttons, which leaves the menu's done item as
		// the way to finish.
		if (mHidePrevNextButtons) {
			mPaymentWizard.noNavigationButtons();
		}

		// The three positioning steps run in order, and each one overrides the one before it: the
		// selected step, then the step after Account, then the last step.
		if (mSelectedStep != null) {
			mPaymentWizard.showStepWithName(mSelectedStep);
		}

		// Jump to the step right after the account step
		if (mIsAccountDetected) {
			// The wizard's index is reused as a position in wizardSteps. For example, with the
			// hint step on, Account is at 1, so index 2 is the amount step. If Account is missing
			// (-1) or is the last step, no jump happens.
			int index = mPaymentWizard.getStepIndex("Account");

			if(index != -1){
				index = index+1;
				if(index < wizardSteps.size()) {
					mSelectedStep = wizardSteps.get(index).getStepName();
					mPaymentWizard.showStepWithName(mSelectedStep);
				}
			}
		}

		if(mGoToLastStep) {
			// Safe from an empty list because the account and amount steps are always added.
			mSelectedStep = wizardSteps.get(wizardSteps.size() -1 ).getStepName();
			mPaymentWizard.showStepWithName(mSelectedStep);
		}
	}

	private boolean isQrInvoice() {
		// True only for QRR, QRScor and QRNon. It reads the field, not the parameter of
		// showWizard, and every call there passes the field.
		return mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.QRR
				|| mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.QRScor
				|| mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.QRNon;
	}

	private boolean isRedInvoice() {
		// A missing DTO counts as red. Otherwise the invoice is red when its type is none of ESR,
		// BESR and the QR types, which leaves NotSet, ES1 and ES2.
		return mUserPaymentWithAdditionalDataDto == null
				|| (mUserPaymentWithAdditionalDataDto.getPaymentType() != PaymentType.ESR
				&& mUserPaymentWithAdditionalDataDto.getPaymentType() != PaymentType.BESR && !isQrInvoice());
	}



	/**
	 * This callback and the navigation, Swiss Post Box and document-action callbacks below, apart
	 * from the five viewer callbacks, have empty bodies, so those actions do nothing on this
	 * screen.
	 */
	@Override
	public void onOpenMoveDocument(DocumentSelectionList list) {

	}

	@Override
	public void onOpenAttachmentList(Document mAttachedDocument) {

	}

	@Override
	public void onOpenDatabaseManager() {

	}

	@Override
	public void onOpenEpostPay() {

	}

	@Override
	public void onOpenSettings() {

	}

	@Override
	public void onOpenDraft(Draft draft, String title) {
		// Replaces the document fragment in the container without adding to the back stack, so the
		// back key does not bring the document fragment back.
		mViewerFragment = PDFViewerFragment_.builder().mDraft(draft).mHasOptionMenu(false).mPath(title).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mViewerFragment).commit();
	}

	@Override
	public void onOpenPdf(Document document, String title) {
		mViewerFragment = PDFViewerFragment_.builder().mDocument(document).mHasOptionMenu(false).mPath(title).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mViewerFragment).commit();
	}

	@Override
	public void onOpenImage(Document document, String title) {
		mViewerFragment = ImageViewerFragment_.builder().mPath(title).mHasOptionMenu(false).mDocument(document).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mViewerFragment).commit();
	}

	@Override
	public void onOpenEmail(Document document, String title) {
		// The email viewer takes its title from the document itself, while the passed title is
		// used as the path.
		mViewerFragment = EmailViewerFragment_.builder().mTitle(document.getTitle()).mHasOptionMenu(false)
				.mDocument(document).mPath(title).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mViewerFragment).commit();
	}

	@Override
	public void onOpenUnsupportedFile(Document document) {
		// The fallback viewer for other file types gets no path, only the document.
		mViewerFragment = SimpleViewerFragment_.builder().mHasOptionMenu(false).mDocument(document).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mViewerFragment).commit();

	}

	@Override
	public void onOpenSpbOrderList() {

	}

	@Override
	public void onOpenSpbOrder(SwissPostBoxShippingOrderDto shippingOrder) {

	}

	@Override
	public void onActionTransferSpb() {

	}

	@Override
	public void onActionShippingSpb() {

	}

	@Override
	public void onActionRejectSpb() {

	}

	@Override
	public void onUpdateDocument(Document document) {

	}

	@Override
	public void onActionGoToDocumentFolder(Document document) {

	}

	@Override
	public void onOpenMailInformation(Document document, Mail mail) {

	}

	@Override
	public void onOpenDocumentInformation() {

	}

	@Override
	public void onLoadAccount() {

	}

	@Override
	public void onOpenSystemFolder(String folderTitle, FolderType folderType, DocumentType documentType,
			String selectedItem) {

	}

	@Override
	public void onOpenPaymentList(Document document) {

	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onOpenPageSelection(Document document, Attachment attachment) {

	}

	@Override
	public void onOpenPayInvoice(Document document) {

	}
}
