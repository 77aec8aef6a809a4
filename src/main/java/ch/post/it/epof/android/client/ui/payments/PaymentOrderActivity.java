/*
 * Walks the user through one or more payment orders, keeping an edited array of payments and a
 * parallel array of snapshots, with mCurrentInvoiceIndex choosing the slot that the single
 * PaymentOrderFragment shows. The back and next buttons move the index; a payment whose status is
 * Open is sent to DocumentPayActivity for a result, and other payments are shown in the fragment
 * directly. Moving past the last payment hands the edited array to MultiplePaymentOrderActivity,
 * whose result can close this screen, reload the list or reopen one payment for single editing. On
 * leaving, edited payments are compared with their snapshots to offer a save or discard dialog,
 * and cleanExit chooses the result from the launch flags and the view mode.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask_;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.payments.clx.ClxPaymentStatusUpdateActivity_;
import ch.post.it.epof.android.client.ui.utils.PaymentUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity
public class PaymentOrderActivity extends BaseLayoutActivity implements PaymentOrderFragment.OnPaymentOrderFragmentListener, PaymentOrderFragment.OnEndEditSinglePaymentOfMultiple {

	/**
	 * Extra keys read from results in onActivityResult; the three CLOSE and OPEN keys are checked
	 * in the order they are declared here.
	 */
	public static final String USER_PAYMENT_EXTRA = "USER_PAYMENT_EXTRA";
	public static final String CLOSE_SUMMARY_AND_CLOSE_LIST = "CLOSE_SUMMARY_AND_CLOSE_LIST";
	public static final String CLOSE_SUMMARY_AND_RELOAD_LIST = "CLOSE_SUMMARY_AND_RELOAD_LIST";
	public static final String OPEN_SUMMARY_ON_POSITION = "OPEN_SUMMARY_ON_POSITION";

	public static final String IS_SINGLE_STEP = "IS_SINGLE_STEP";

	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentOrderActivity.class);
	/**
	 * Request code for DocumentPayActivity; a RESULT_OK reply must carry the payment under
	 * USER_PAYMENT_EXTRA.
	 */
	public static final int WIZARD_FOR_INVOICE_REQUEST_CODE = 62;
	private static final int MULTIPLE_PAYMENT_REQUEST_CODE = 61;
	/**
	 * Index into both payment arrays at once; every read and write of either array uses this same
	 * index.
	 */
	protected int mCurrentInvoiceIndex = 0;
	@Extra
	protected boolean calledFromSimpleList;
	@Extra
	protected boolean calledFromMultiPaymentView;
	@Extra
	protected boolean calledFromItemList;
	@Extra
	protected boolean calledFromScanList;
	@Extra
	protected WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos;
	@Extra
	protected boolean fastPayment;
	@Extra
	protected boolean calledFromMenu;
	@Extra
	protected boolean goDirectlyToFirstPayment;
	@Extra
	protected boolean copyOfPayment;
	@Extra
	protected PaymentOrderFragment.PaymentViewMode paymentViewMode;
	@Extra
	protected boolean paymentOnlyPrepared;
	@Extra
	protected Calendar paymentDate;
	/**
	 * When true, onBackPressed skips the change check and findUserPaymentToSave reports nothing to
	 * save.
	 */
	@Extra
	protected boolean mIsReadonly = false;
	@Extra
	protected String mStepToReload;

	protected View mNavigationMultiplePaymentContainer;
	protected Button mNavigationMultiplePaymentBack;

	protected Button mNavigationMultiplePaymentNext;
	/**
	 * Parallel arrays of equal length: the first holds the current edits, and the second holds the
	 * baseline that findUserPaymentToSave compares each slot against.
	 */
	protected UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtos;
	protected UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtosUnedited;
	/**
	 * Set while one payment is reopened from the summary; it hides the back and next bar in
	 * updateButtonsForNavigation.
	 */
	protected boolean mIsEditSingle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterInject
	void afterInject() {
		// The payment array comes only from the wrapper extra, so the rest of the activity depends
		// on that extra being supplied.
		if (mWrapperUserPaymentWithAdditionalDataDtos != null) {
			mUserPaymentWithAdditionalDataDtos = mWrapperUserPaymentWithAdditionalDataDtos.getUserPaymentWithAdditionalDataDtos();
		}

		// Each payment is cloned so later edits to the working array do not change the baseline;
		// if any clone fails, the error is logged and an alert is shown.
		try {
			mUserPaymentWithAdditionalDataDtosUnedited = new UserPaymentWithAdditionalDataDto[mUserPaymentWithAdditionalDataDtos.length];
			for (int i = 0; i < mUserPaymentWithAdditionalDataDtos.length; i++) {
				mUserPaymentWithAdditionalDataDtosUnedited[i] = (UserPaymentWithAdditionalDataDto) mUserPaymentWithAdditionalDataDtos[i].clone();
			}
		} catch (CloneNotSupportedException e) {
			EpofLog.e(LOGGER, "cannot clone one of the payment", e);
			showUnexpectedErrorAlert();
		}
	}

	@Override
	protected void initBaseView() {
		super.initBaseView();

		// With more than one payment, a cross icon replaces the back arrow and the navigation bar
		// is shown; a single payment hides the bar.
		if (mUserPaymentWithAdditionalDataDtos.length > 1) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mToolbar.setNavigationIcon(R.drawable.ic_cross);
			mNavigationMultiplePaymentContainer.setVisibility(View.VISIBLE);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_dark);
			mNavigationMultiplePaymentContainer.setVisibility(View.GONE);
		}

		updateButtonsForNavigation();

		// The flag is cleared before use so the jump to the first payment happens once, even if
		// initBaseView runs again; it is skipped when that payment is not Open.
		if (goDirectlyToFirstPayment) {
			goDirectlyToFirstPayment = false;
			if (!InvoiceStatus.Open.equals(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex].getInvoiceStatus())) {
				return;
			}

			DocumentPayActivity_.intent(this)
					.mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex])
					.showCancelPayMessage(calledFromScanList && !calledFromMultiPaymentView).startForResult(WIZARD_FOR_INVOICE_REQUEST_CODE);
		}
	}

	/**
	 * Example with three payments: index 0 disables back and shows continue; index 1 enables back
	 * and shows continue; index 2 enables back and shows done.
	 */
	protected void updateButtonsForNavigation() {
		if (mIsEditSingle) {
			mNavigationMultiplePaymentContainer.setVisibility(View.GONE);
		} else {
			if (mCurrentInvoiceIndex == 0) {
				mNavigationMultiplePaymentBack.setEnabled(false);
				mNavigationMultiplePaymentNext.setText(getString(R.string.action_continue));
			} else {
				mNavigationMultiplePaymentBack.setEnabled(true);
				if (mCurrentInvoiceIndex == mUserPaymentWithAdditionalDataDtos.length - 1) {
					mNavigationMultiplePaymentNext.setText(getString(R.string.done));
				} else {
					mNavigationMultiplePaymentNext.setText(getString(R.string.action_continue));
				}
			}
		}
	}

	/**
	 * Saves the fragment's current edits into both arrays before moving. It relies on the index
	 * being above zero, since updateButtonsForNavigation disables back at index 0.
	 */
	protected void onClickBackPayment() {
		if (mContentFragment instanceof PaymentOrderFragment) {
			mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex] = ((PaymentOrderFragment) mContentFragment).getInvoiceInView();
			mUserPaymentWithAdditionalDataDtosUnedited[mCurrentInvoiceIndex] = ((PaymentOrderFragment) mContentFragment).getInvoiceUneditedInView();
		}

		mCurrentInvoiceIndex = mCurrentInvoiceIndex - 1;

		// An Open payment reopens DocumentPayActivity at its last step because the user is moving
		// backwards; any other status is shown directly.
		if (InvoiceStatus.Open.equals(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex].getInvoiceStatus())) {
			DocumentPayActivity_.intent(this)
					.mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex])
					.mGoToLastStep(true).startForResult(WIZARD_FOR_INVOICE_REQUEST_CODE);
		} else {
			updateFormWithCurrentUserPayment();
			updateButtonsForNavigation();
		}
	}

	/**
	 * At the last index this goes to the summary instead of advancing; otherwise an Open next
	 * payment starts DocumentPayActivity from its first step.
	 */
	protected void onClickNextOrEndPayment() {
		if (mContentFragment instanceof PaymentOrderFragment) {
			mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex] = ((PaymentOrderFragment) mContentFragment).getInvoiceInView();
			mUserPaymentWithAdditionalDataDtosUnedited[mCurrentInvoiceIndex] = ((PaymentOrderFragment) mContentFragment).getInvoiceUneditedInView();
		}

		if (mCurrentInvoiceIndex == mUserPaymentWithAdditionalDataDtos.length - 1) {
			goToMultiplePaymentsScreen();
		} else {
			mCurrentInvoiceIndex++;

			if (InvoiceStatus.Open.equals(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex].getInvoiceStatus())) {
				DocumentPayActivity_.intent(this)
						.mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex])
						.mGoToLastStep(false).startForResult(WIZARD_FOR_INVOICE_REQUEST_CODE);
			} else {
				updateFormWithCurrentUserPayment();
				updateButtonsForNavigation();
			}
		}
	}

	/**
	 * Passes the edited array, not the snapshots, along with the launch flags, so the summary sees
	 * every change made so far.
	 */
	private void goToMultiplePaymentsScreen() {
		MultiplePaymentOrderActivity_.intent(this)
				.mWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDtos))
				.mPaymentOnlyPrepared(paymentOnlyPrepared)
				.mCalledFromSimpleList(calledFromSimpleList)
				.mCalledFromItemList(calledFromItemList)
				.mCalledFromScanList(calledFromScanList)
				.mFastPayment(fastPayment)
				.mPaymentListType(PaymentListType.Order)
				.startForResult(MULTIPLE_PAYMENT_REQUEST_CODE);
	}

	/**
	 * Writes the same object into both arrays, so the saved payment becomes the new baseline for
	 * change detection.
	 */
	public void savedInvoiceCalled(UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto) {
		mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex] = userPaymentWithAdditionalDataDto;
		mUserPaymentWithAdditionalDataDtosUnedited[mCurrentInvoiceIndex] = userPaymentWithAdditionalDataDto;
		updateFormWithCurrentUserPayment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Buttons are refreshed first for every request code, which covers results that return
		// before the index-based branches run.
		updateButtonsForNavigation();

		if (requestCode == WIZARD_FOR_INVOICE_REQUEST_CODE) {
			// Only the edited slot is replaced; the snapshot is left alone, so changes made in
			// DocumentPayActivity still count as unsaved on exit.
			if (resultCode == RESULT_OK) {
				UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto = (UserPaymentWithAdditionalDataDto) data.getSerializableExtra(USER_PAYMENT_EXTRA);
				mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex] = userPaymentWithAdditionalDataDto;

				updateFormWithCurrentUserPayment();
				updateButtonsForNavigation();
			} else if (resultCode == RESULT_CANCELED) {
				// A cancel flagged as a single step keeps this screen open; any other cancel,
				// including one with no data, leaves through cleanExit.
				if (data != null && data.getBooleanExtra(IS_SINGLE_STEP, false)) {
					return;
				}
				cleanExit();
			}
		} else if (requestCode == 81) {
			// returning from the payment status update screen
			if (resultCode == RESULT_OK && mContentFragment instanceof PaymentOrderFragment) {
				((PaymentOrderFragment) mContentFragment).reloadPayment();
			}
		} else if (requestCode == MULTIPLE_PAYMENT_REQUEST_CODE) {
			// Closing both the summary and the list returns RESULT_OK with KILL_MULTI_EXTRA so the
			// caller can also close itself.
			if (data != null && data.hasExtra(CLOSE_SUMMARY_AND_CLOSE_LIST)) {
				Intent intent = new Intent();
				intent.putExtra("KILL_MULTI_EXTRA", true);
				setResult(RESULT_OK, intent);
				finish();
			} else if (data != null && data.hasExtra(CLOSE_SUMMARY_AND_RELOAD_LIST)) {
				cleanExit();
			} else if (data != null && data.hasExtra(OPEN_SUMMARY_ON_POSITION)) {
				// Single-edit mode is set before the buttons are refreshed, so the navigation bar
				// is hidden, and invalidateOptionsMenu rebuilds the menu for that mode.
				mIsEditSingle = true;
				updateButtonsForNavigation();
				if (mContentFragment instanceof PaymentOrderFragment) {
					((PaymentOrderFragment) mContentFragment).setIsEditSingle(true);
				}
				invalidateOptionsMenu();

				// The position defaults to 0 when missing. The edited array is replaced by the
				// summary's copy, while the snapshots stay as they were.
				mCurrentInvoiceIndex = data.getIntExtra(OPEN_SUMMARY_ON_POSITION, 0);
				mUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) data.getExtras()
						.getSerializable("mWrapperUserPaymentWithAdditionalDataDtos"))
						.getUserPaymentWithAdditionalDataDtos();
				updateFormWithCurrentUserPayment();
			}
		}
	}

	@Override
	protected String getFragmentTag() {
		return PaymentOrderFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(Bundle savedInstanceState) {
		// The fragment is read-only when the current payment is not changeable or the whole
		// activity is read-only.
		return PaymentOrderFragment_.builder().mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex]).mUserPaymentWithAdditionalDataDtoUnedited(mUserPaymentWithAdditionalDataDtosUnedited[mCurrentInvoiceIndex])
				.paymentOnlyPrepared(paymentOnlyPrepared)
				.paymentViewMode(this.paymentViewMode)
				.mIsCalledFromItemList(calledFromItemList)
				.mIsCalledFromSimpleList(calledFromSimpleList)
				.mIsReadOnly(!mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex].isChangeAble() || mIsReadonly).build();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button goes through onBackPressed so it gets the same
			// unsaved-changes check.
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		if (mIsReadonly) {
			cleanExit();
		} else {
			UserPaymentWithAdditionalDataDto[] userPaymentToSave = findUserPaymentToSave();

			if (userPaymentToSave.length > 0) {
				showReallyExitDialog(userPaymentToSave);
			} else {
				cleanExit();
			}
		}
	}

	/**
	 * Pulls the visible fragment's state in first so that edits still on screen count. For
	 * example, with three payments where only the second differs from its snapshot, the result has
	 * length 1.
	 */
	private UserPaymentWithAdditionalDataDto[] findUserPaymentToSave() {
		List<UserPaymentWithAdditionalDataDto> userPayments = new ArrayList<>();

		if (mIsReadonly) {
			return new UserPaymentWithAdditionalDataDto[0];
		}

		if (mContentFragment instanceof PaymentOrderFragment) {
			mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex] = ((PaymentOrderFragment) mContentFragment).getInvoiceInView();
			mUserPaymentWithAdditionalDataDtosUnedited[mCurrentInvoiceIndex] = ((PaymentOrderFragment) mContentFragment).getInvoiceUneditedInView();
		}

		for (int i = 0; i < mUserPaymentWithAdditionalDataDtos.length; i++) {
			if (!mUserPaymentWithAdditionalDataDtos[i].userPaymentIsEqualTo(mUserPaymentWithAdditionalDataDtosUnedited[i])) {
				userPayments.add(mUserPaymentWithAdditionalDataDtos[i]);
			}
		}

		UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos = new UserPaymentWithAdditionalDataDto[userPayments.size()];
		userPayments.toArray(userPaymentWithAdditionalDataDtos);

		return userPaymentWithAdditionalDataDtos;
	}

	/**
	 * autoDismiss is off, so each callback dismisses the dialog itself. Positive only closes the
	 * dialog so the user stays, neutral discards and exits, and negative saves the changed
	 * payments.
	 */
	protected void showReallyExitDialog(final UserPaymentWithAdditionalDataDto[] userPaymentToSaveArray) {
		MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(PaymentOrderActivity.this);

		dialogBuilder.title(getString(R.string.action_pay_invoice_document))
				.content(getString(R.string.bind_account_cancel_dialog_content))
				.negativeColorRes(R.color.colorAccent)
				.positiveColorRes(R.color.colorAccent)
				.neutralColorRes(R.color.colorAccent)

				.positiveText(R.string.bind_account_cancel_dialog_continue)
				.neutralText(R.string.bind_account_cancel_dialog_delete)

				.widgetColorRes(R.color.darkGray)
				.autoDismiss(false)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						SaveUserPaymentTask_.getInstance_(PaymentOrderActivity.this).execute(new SaveUserPaymentTask.Parameter(userPaymentToSaveArray, false));
						dialog.dismiss();
					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
						PaymentOrderActivity.this.cleanExit();
						dialog.dismiss();
					}
				});

		// The save button gets its text only when PaymentUtils.arePaymentOrdersValid accepts the
		// current array.
		if (PaymentUtils.arePaymentOrdersValid(mUserPaymentWithAdditionalDataDtos)) {
			dialogBuilder.negativeText(R.string.save);
		}

		dialogBuilder.build().show();
	}

	/**
	 * The branches are checked in order and calledFromMenu wins first. For example, when not
	 * called from the simple list, in SINGLE_PAYMENT_MULTIPLE_ACTION_MODE, neither from the item
	 * list nor a copy, the previous screen is reloaded; cases that match no branch finish with
	 * RESULT_CANCELED.
	 */
	private void cleanExit() {
		if (calledFromMenu) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (calledFromSimpleList && paymentViewMode == PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE) {
			reloadPreviousScreen();
		} else if (calledFromSimpleList && !calledFromItemList && !copyOfPayment && paymentViewMode == PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MULTIPLE_ACTION_MODE) {
			reloadPreviousScreen();
		} else if (calledFromSimpleList && paymentViewMode == PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE) {
			reloadPreviousScreen();
		} else if (calledFromSimpleList && calledFromItemList && paymentViewMode == PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MULTIPLE_ACTION_MODE) {
			reloadPreviousScreen();
		} else if (!calledFromSimpleList && (paymentViewMode == PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE || paymentViewMode == PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE)) {
			reloadPreviousScreen();
		} else if (!calledFromItemList && !copyOfPayment && paymentViewMode == PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MULTIPLE_ACTION_MODE) {
			reloadPreviousScreen();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Returns RESULT_OK with RELOAD set to true so the caller refreshes its data.
	 */
	private void reloadPreviousScreen() {
		Intent intent = new Intent();
		intent.putExtra("RELOAD", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The fragment is looked up again by tag before use. The cast assumes the fragment under
	 * getFragmentTag is a PaymentOrderFragment.
	 */
	private void updateFormWithCurrentUserPayment() {
		mContentFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
		UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto = mUserPaymentWithAdditionalDataDtos[mCurrentInvoiceIndex];
		UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDtoUnedited = mUserPaymentWithAdditionalDataDtosUnedited[mCurrentInvoiceIndex];

		((PaymentOrderFragment) mContentFragment).updateUserPaymentWithAdditionalDataForm(userPaymentWithAdditionalDataDto, userPaymentWithAdditionalDataDtoUnedited);
	}

	/**
	 * Does nothing when no fragment has the tag; a fragment found under the tag must be a
	 * DialogFragment for the cast to hold.
	 */
	protected void dismissDialogByTag(String tag) {
		Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
	}

	/**
	 * These flags feed cleanExit and goToMultiplePaymentsScreen, so changing them alters how the
	 * activity exits and what the summary receives.
	 */
	public boolean isCalledFromSimpleList() {
		return calledFromSimpleList;
	}

	public void setCalledFromSimpleList(boolean calledFromSimpleList) {
		this.calledFromSimpleList = calledFromSimpleList;
	}

	public boolean isCalledFromItemList() {
		return calledFromItemList;
	}

	public void setCalledFromItemList(boolean calledFromItemList) {
		this.calledFromItemList = calledFromItemList;
	}

	public boolean isCalledFromScanList() {
		return calledFromScanList;
	}

	public void setCalledFromScanList(boolean calledFromScanList) {
		this.calledFromScanList = calledFromScanList;
	}

	public boolean isFastPayment() {
		return fastPayment;
	}

	public void setFastPayment(boolean fastPayment) {
		this.fastPayment = fastPayment;
	}

	/**
	 * Request code 81 matches the branch in onActivityResult that reloads the fragment's payment
	 * on RESULT_OK.
	 */
	@Override
	public void onOpenPaymentStatusUpdate(ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos, ArrayList<Long> invoiceIds, ArrayList<String> documentIds) {
		ClxPaymentStatusUpdateActivity_.intent(this)
				.mInvoiceIds(invoiceIds)
				.mUserPaymentWithAdditionalDataDtos(userPaymentWithAdditionalDataDtos)
				.mDocumentIds(documentIds)
				.startForResult(81);
	}

	@Override
	public void onUpdateSingleInvoice(UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto) {
		savedInvoiceCalled(userPaymentWithAdditionalDataDto);
	}

	/**
	 * Leaves single-edit mode and returns to the summary with the current edited array.
	 */
	@Override
	public void onEndEdit() {
		mIsEditSingle = false;
		goToMultiplePaymentsScreen();
	}
}
