/*
 * Shows a form that binds a bank account of type MDP or CLX. It prefills owner data from the
 * stored user or contact, or from the existing account when editing. Fields are validated on every
 * change, and a CLX account number is also checked by a server IBAN validation task. On save, a
 * payment settings task first confirms that the matching payment service is enabled; only then
 * does a create or update task run. Every task result comes back through the application event bus
 * to the onEvent handlers, which report to the host activity through Listener.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.MdpRegistrationData;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;
import ch.post.it.epof.android.client.exception.ValidationError;
import ch.post.it.epof.android.client.exception.business.BadRequestException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.persistence.dao.ContactDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.rest.dto.CityDto;
import ch.post.it.epof.android.client.rest.dto.ClxUserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.MdpUserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;
import ch.post.it.epof.android.client.rest.dto.PaymentSettingDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdateUserBankAccountDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;
import ch.post.it.epof.android.client.tasks.CreateUserBankAccountTask;
import ch.post.it.epof.android.client.tasks.CreateUserBankAccountTask_;
import ch.post.it.epof.android.client.tasks.IbanValidationTask;
import ch.post.it.epof.android.client.tasks.IbanValidationTask_;
import ch.post.it.epof.android.client.tasks.PaymentSettingsTask;
import ch.post.it.epof.android.client.tasks.PaymentSettingsTask_;
import ch.post.it.epof.android.client.tasks.SearchCityTask_;
import ch.post.it.epof.android.client.tasks.UpdateUserBankAccountTask;
import ch.post.it.epof.android.client.tasks.UpdateUserBankAccountTask_;
import ch.post.it.epof.android.client.tasks.result.SearchCitiesTaskResult;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.IbanValidator;
import ch.post.it.epof.android.client.ui.utils.NotBlankValidator;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.utils.SwiftContentValidator;
import ch.post.it.epof.android.client.ui.utils.TextChangeUpperCaseWatcher;
import ch.post.it.epof.android.client.ui.utils.ValidationUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindAccountFragment extends BaseFragment {
	/**
	 * Chooses the field set, the labels and the DTO subtype that this form builds.
	 */
	public static enum AccountType implements Serializable {
		CLX, MDP
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(BindAccountFragment.class);

	AccountType mAccountType;

	/**
	 * Set by the change watchers and the default checkbox; the home button uses it to decide
	 * between a discard confirmation and leaving at once.
	 */
	boolean mformChanged;
	/**
	 * Makes prefilling happen only on the first afterViewInitialized call, so text already typed
	 * is not overwritten when the view is built again. It also keeps the zip watcher from starting
	 * city lookups while the prefill sets the zip.
	 */
	boolean formPrefilled;
	/**
	 * Only controls label wording and the "save and add another" button; isEditMode(), which tests
	 * mEPostPay, decides between prefill and update.
	 */
	boolean mIsEditMode;

	MdpRegistrationData mdpRegistrationData;
	FinancialInstituteDto mFinancialInstitute;
	PaymentContract mPaymentContract;
	EPostPay mEPostPay;
	ArrayList<PageDto> mPages;
	ClxContractResponseDto mClxContractResponseDto;

	TextView mFinancialInstituteView;
	TextView mContractView;
	MaterialEditText accountNumber;
	MaterialEditText accountDescription;
	CheckBox accountDefault;
	MaterialEditText accountName;
	MaterialEditText accountStreet;
	MaterialEditText accountZip;
	MaterialEditText accountCity;
	protected Button mSaveAndAddAnotherAccount;

	String paymentErrorEmpty;
	String paymentErrorIbanContent;
	String paymentErrorSwiftContent;

	MenuItem actionSave;

	@Override
	protected void onAttachToContext(Context activity) {
		super.onAttachToContext(activity);
		try {
			mCallback = (Listener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement "
					+ Listener.class.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Event handlers receive task results only while registered, which is between onResume and
		// onPause.
		EpofApplication.getEventBus().register(this);
	}

	@Override
	public void onPause() {
		EpofApplication.getEventBus().unregister(this);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Unsaved edits lead to a confirmation dialog; an untouched form closes through the
			// callback directly.
			if (mformChanged) {
				BindAccountCancelFragmentDialog_.builder().build()
						.show(getFragmentManager(), BindAccountCancelFragmentDialog.class.getSimpleName());
			} else {
				mCallback.onAbortAccountForm();
			}
			return true;
		case R.id.action_save:
			// The form is checked again here, so a save never starts on invalid input even if the
			// menu state is stale.
			if (isFormValid()) {
				checkClxServiceAvailable(false);
			}
			return true;
		}
		return false;
	}

	/**
	 * True whenever an existing account was passed in; this decides between prefillEditForm and
	 * prefillForm, and between update and create on a normal save.
	 */
	private boolean isEditMode() {
		return mEPostPay != null;
	}

	private void validateFormAndUpdateMenu() {
		boolean isValid = isFormValid();
		mSaveAndAddAnotherAccount.setEnabled(isValid);
		// The menu is only rebuilt when the save item's enabled state would actually change;
		// onCreateOptionsMenu then applies the new state.
		if (actionSave != null && actionSave.isEnabled() != isValid) {
			getActivity().invalidateOptionsMenu();
		}
	}

	private boolean isFormValid() {
		// Description and street are optional. Account number, name, city and zip must be
		// non-blank, within length limits and free of any shown error, so a pending IBAN error
		// blocks saving.
		return ValidationUtils.areAllNotBlank(new CharSequence[] { accountNumber.getText(), accountName.getText(),
				accountCity.getText(), accountZip.getText() })
				&& ValidationUtils.areAllLengthsValid(accountNumber, accountName, accountCity, accountZip)
				&& ValidationUtils.areAllNull(accountNumber.getError(), accountName.getError(), accountCity.getError(),
						accountZip.getError());
	}

	void afterViewInitialized() {
		setHasOptionsMenu(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
		final SwiftContentValidator swiftValidator = new SwiftContentValidator(paymentErrorSwiftContent);
		final NotBlankValidator notBlankValidator = new NotBlankValidator(paymentErrorEmpty);
		// One shared watcher marks the form dirty and revalidates it after any edit to the fields
		// it is attached to.
		final AfterTextChangedWatcher formChangeWatcher = new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				mformChanged = true;
				validateFormAndUpdateMenu();
			}
		};

		// Description
		this.accountDescription.addTextChangedListener(formChangeWatcher);

		// Account name
		this.accountName.addValidator(swiftValidator);
		this.accountName.addValidator(notBlankValidator);
		this.accountName.addTextChangedListener(formChangeWatcher);

		this.accountDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mformChanged = true;
			}
		});

		// Account address
		this.accountStreet.addValidator(swiftValidator);
		this.accountStreet.addTextChangedListener(formChangeWatcher);

		this.accountCity.addValidator(swiftValidator);
		this.accountCity.addValidator(notBlankValidator);
		this.accountCity.addTextChangedListener(formChangeWatcher);

		// Look up the city once a complete zip code has been entered
		this.accountZip.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Only a complete four-digit zip triggers a lookup, and only after prefilling, so
				// the zip set by the prefill does not start a search.
				if (s.length() == 4 && formPrefilled) {
					SearchCityTask_.getInstance_(getActivity()).execute(s.toString());
				}
			}
		});
		accountZip.addValidator(notBlankValidator);
		this.accountZip.addTextChangedListener(formChangeWatcher);

		if (!formPrefilled) {
			if (isEditMode()) {
				prefillEditForm();
				// The prefill's setText calls have already fired the change watchers; resetting
				// the flag keeps an unedited edit form from asking for discard confirmation.
				mformChanged = false;
			} else {
				prefillForm();
			}
			formPrefilled = true;
		}

		// An MDP account number comes from the registration data. The field ignores typing and a
		// tap explains this, and the add-another button is hidden.
		if (mAccountType == BindAccountFragment.AccountType.MDP) {
			if (mIsEditMode) {
				mFinancialInstituteView.setText(getString(R.string.bind_account_migros_epay));
			} else {
				mFinancialInstituteView.setText(getString(R.string.bind_account_financial_institute_text,
						new Object[] { getString(R.string.bind_account_migros_epay) }));
			}
			mSaveAndAddAnotherAccount.setVisibility(View.GONE);
			// Removing the key listener blocks keyboard input while the field can still be tapped
			// to show the explanation dialog.
			this.accountNumber.setKeyListener(null);
			this.accountNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageFragmentDialog_
							.builder()
							.dialogTitle(getString(R.string.mdp_account_number_alert_title))
							.dialogContent(getString(R.string.mdp_account_number_alert_description))
							.positiveButton(R.string.ok).build()
							.show(getFragmentManager(), MessageFragmentDialog.class.getSimpleName());
				}
			});

			ValidationUtils.validateIfNotBlank(this.accountName, this.accountZip, this.accountCity);
		} else if (mAccountType == BindAccountFragment.AccountType.CLX) {
			// Without a payment contract, the bank name and description come from the CLX contract
			// response; otherwise they come from the contract. Edit mode shows the bare name, and
			// create mode inserts it into a formatted label.
			if (this.mPaymentContract == null) {
				if (mIsEditMode) {
					mFinancialInstituteView.setText(mClxContractResponseDto.getClxContract().getBankName());
				} else {
					mFinancialInstituteView.setText(getString(R.string.bind_account_financial_institute_text,
							new Object[] { mClxContractResponseDto.getClxContract().getBankName() }));
				}
				if (!TextUtils.isEmpty(mClxContractResponseDto.getClxContract().getDescription())) {
					mContractView.setText(getString(R.string.contract) + ": "
							+ mClxContractResponseDto.getClxContract().getDescription());
					mContractView.setVisibility(View.VISIBLE);
				}

			} else {
				if (mIsEditMode) {
					mFinancialInstituteView.setText(mPaymentContract.getFinancialInstitute());
				} else {
					mFinancialInstituteView.setText(getString(R.string.bind_account_financial_institute_text,
							new Object[] { mPaymentContract.getFinancialInstitute() }));
				}
				if (!TextUtils.isEmpty(mPaymentContract.getName())) {
					mContractView.setText(getString(R.string.contract) + ": " + mPaymentContract.getName());
					mContractView.setVisibility(View.VISIBLE);
				}
			}
			if (mIsEditMode) {
				mSaveAndAddAnotherAccount.setVisibility(View.GONE);
			} else {
				mSaveAndAddAnotherAccount.setVisibility(View.VISIBLE);
			}
			this.accountNumber.setEnabled(true);

			this.accountNumber.addValidator(notBlankValidator);
			this.accountNumber.addTextChangedListener(new TextChangeUpperCaseWatcher(this.accountNumber));

			if (mAccountType == BindAccountFragment.AccountType.MDP) {
				this.accountNumber.addValidator(new IbanValidator(this.paymentErrorIbanContent));
				this.accountNumber.addTextChangedListener(formChangeWatcher);
			} else if (mAccountType == BindAccountFragment.AccountType.CLX) {
				// A number that BankUtils accepts as a CH/LI IBAN is also checked by the server.
				// The check sends either the institute clearing number (no contract yet) or the
				// contract id. Any other text gets the IBAN error at once, so the form stays
				// invalid until the number is corrected.
				this.accountNumber.addTextChangedListener(new AfterTextChangedWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						if (BankUtils.isValidChLiIban(accountNumber.getText().toString())) {
							IbanValidationTask.TaskParams params;
							String iban = accountNumber.getText().toString();
							if (mPaymentContract == null) {
								params = new IbanValidationTask.TaskParams(false, iban, String.valueOf(mFinancialInstitute.getClearingNumber()), null, null);
							}
							else {
								params = new IbanValidationTask.TaskParams(false, iban, null, null, Long.valueOf(mPaymentContract.getId()));
							}

							IbanValidationTask_.getInstance_(getActivity()).execute(params);
						} else {
							accountNumber.setError(paymentErrorIbanContent);
							mformChanged = true;
							validateFormAndUpdateMenu();
						}
					}
				});
			}

			ValidationUtils.validateIfNotBlank(this.accountNumber, this.accountName, this.accountZip,
					this.accountCity);
		}

		getActivity().invalidateOptionsMenu();
	}

	/**
	 * A failed task leaves the current error as it is; in every case the form is marked dirty and
	 * the save controls are re-evaluated.
	 */
	public void onEvent(IbanValidationTask.Result result) {
		if (result.isSucceeded()) {
			if (result.getResult().isValid()) {
				accountNumber.setError(null);
			} else {
				accountNumber.setError(paymentErrorIbanContent);
			}
		}
		mformChanged = true;
		validateFormAndUpdateMenu();
	}

	/**
	 * The first stored User with a full name is preferred. Otherwise the logged-in user's Contact
	 * supplies only the name. A database error is logged and the fields stay empty.
	 */
	void prefillForm() {
		try {
			BaseManager baseManager = BaseManager_.getInstance_(getActivity());
			User user = baseManager.getDatabaseHelper().getUserDao().queryBuilder().queryForFirst();
			if ((user != null) && (user.getFullname() != null)) {
				prefillForm(user);
			} else {
				ContactDAO contactDAO = (ContactDAO) baseManager.getDatabaseHelper().getContactDao();
				Contact loggedUser = contactDAO.queryForLoggedUserInfo();
				if (loggedUser != null) {
					prefillForm(loggedUser);
				}
			}
		} catch (SQLException e) {
			EpofLog.w(LOGGER, "Failed to load self contact", e);
		}
	}

	/**
	 * Takes the same service check as a normal save, but the true flag makes the result handler
	 * always create and then reset the form.
	 */
	protected void addAnotherAccount() {
		checkClxServiceAvailable(true);
	}

	/**
	 * A contact supplies only the owner name; for MDP the IBAN from the registration data is
	 * filled in as well.
	 */
	void prefillForm(Contact selfContact) {
		if (mAccountType == BindAccountFragment.AccountType.MDP) {
			this.accountNumber.setText(this.mdpRegistrationData.getIban());
		}
		this.accountName.setText(selfContact.getFullName());
	}

	void prefillForm(User loggedUser) {
		if (mAccountType == BindAccountFragment.AccountType.MDP) {
			this.accountNumber.setText(this.mdpRegistrationData.getIban());
		}
		EpofLog.d(LOGGER, "Prefill address with user : " + loggedUser);
		this.accountName.setText(loggedUser.getFullname());

		// Street and number are joined with a space, for example "Main Street" and "12" give "Main
		// Street 12"; an empty number leaves the street alone.
		if (StringUtils.isEmpty(loggedUser.getStreetNumber())) {
			this.accountStreet.setText(loggedUser.getStreet());
		} else {
			this.accountStreet.setText(loggedUser.getStreet() + " " + loggedUser.getStreetNumber());
		}

		this.accountZip.setText(loggedUser.getZip());
		this.accountCity.setText(loggedUser.getCity());
	}

	private void prefillEditForm() {
		this.accountDescription.setText(this.mEPostPay.getePaymentAccountDescription());
		this.accountNumber.setText(this.mEPostPay.getePaymentAccountNumber());

		this.accountDefault.setChecked(this.mEPostPay.isDefault());
		// Disabled when the account is already the default, so an existing default cannot be
		// switched off from this form.
		this.accountDefault.setEnabled(!this.mEPostPay.isDefault());

		this.accountName.setText(this.mEPostPay.getOwnerName());
		this.accountStreet.setText(this.mEPostPay.getOwnerStreet());
		this.accountZip.setText(this.mEPostPay.getOwnerZip());
		this.accountCity.setText(this.mEPostPay.getOwnerCity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Runs on each invalidateOptionsMenu call, which keeps the save item in step with
		// isFormValid().
		this.actionSave.setEnabled(isFormValid());

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Clears texts and errors, then prefills the owner data again, leaving the form ready for the
	 * next account after an add-another save.
	 */
	private void resetForm() {
		this.accountNumber.setText("");
		this.accountNumber.setError(null);
		this.accountDescription.setText("");
		this.accountDescription.setError(null);
		this.accountDefault.setChecked(false);
		this.accountName.setText("");
		this.accountName.setError(null);
		this.accountStreet.setText("");
		this.accountStreet.setError(null);
		this.accountZip.setText("");
		this.accountZip.setError(null);
		this.accountCity.setText("");
		this.accountCity.setError(null);

		prefillForm();
	}

	private void createAccount(boolean addAnotherAccount) {
		UserBankAccountDto userAccountDto = createUserBankAccountDto();
		// A null DTO (CLX with neither a contract nor a contract response) means no task starts
		// and nothing is shown.
		if (userAccountDto != null) {
			CreateUserBankAccountTask_.getInstance_(getActivity()).execute(
					new CreateUserBankAccountTask.Parameter(userAccountDto, addAnotherAccount));
		}
	}

	private void checkClxServiceAvailable(boolean addAnotherAccount) {
		// Runs for both account types; the add-another flag travels through the task so that the
		// result handler knows which save path to take.
		PaymentSettingsTask_.getInstance_(getActivity()).execute(new PaymentSettingsTask.Parameter(addAnotherAccount));
	}

	public void onEvent(PaymentSettingsTask.Result event) {
		// A failed settings request ends the save silently; an enabled service for the current
		// type leads to the save, and a disabled one shows an alert.
		if (event.isSucceeded()) {
			PaymentSettingDto result = event.getResult();
			boolean addAnotherAccount = event.isAddAnotherAccount();
			if (mAccountType == BindAccountFragment.AccountType.MDP) {
				if (result.getPaymentServiceMigrosEnabled()) {
					createOrUpdateAccount(addAnotherAccount);
				} else {
					showAlert(getString(R.string.alert_information_title),
							getString(R.string.error_financial_service_unavailable));
				}
			} else if (mAccountType == BindAccountFragment.AccountType.CLX) {
				if (result.getPaymentServiceCrealogixEnabled()) {
					createOrUpdateAccount(addAnotherAccount);
				} else {
					showAlert(getString(R.string.alert_information_title),
							getString(R.string.error_financial_service_unavailable));
				}
			}
		}
	}

	private void createOrUpdateAccount(boolean addAnotherAccount) {
		// Add-another always creates a new account, even when an existing one is being edited;
		// only a plain save on an existing account updates it.
		if (addAnotherAccount) {
			createAccount(addAnotherAccount);
		} else {
			if (isEditMode()) {
				updateAccount();
			} else {
				createAccount(addAnotherAccount);
			}
		}
	}

	private void updateAccount() {
		// Built from the current field values. The account id of the edited account is sent both
		// in the DTO and as the task parameter.
		UpdateUserBankAccountDto updateUserBankAccountDto = new UpdateUserBankAccountDto(
				this.mEPostPay.getAccountId(), this.accountDescription.getText().toString(),
				this.accountNumber.getText().toString(), this.accountDefault.isChecked(), this.accountName.getText()
						.toString(), this.accountStreet.getText().toString(), this.accountZip.getText().toString(),
				this.accountCity.getText().toString());
		UpdateUserBankAccountTask_.getInstance_(getActivity()).execute(
				new UpdateUserBankAccountTask.Parameter(updateUserBankAccountDto, this.mEPostPay.getAccountId()
						.longValue()));
	}

	public void onEvent(CreateUserBankAccountTask.Result event) {
		if (event.isSucceeded()) {
			// After an add-another save the form is reset. An "OK" response stores a contract
			// holding only the returned id, so later saves and IBAN checks use that contract id
			// instead of the CLX contract and pages.
			if (event.isCreateAnotherAfterSave()) {
				resetForm();
				if ((event.getCreateBankAccountResponseDto() != null)
						&& (event.getCreateBankAccountResponseDto().getResult().equals("OK"))) {
					mPaymentContract = new PaymentContract();
					mPaymentContract.setId(event.getCreateBankAccountResponseDto().getContractId().intValue());
				}
			} else {
				mCallback.onCompleteAccountForm();
			}
		} else {
			// Only the create path maps server errors onto fields; a failed update always shows
			// the generic alert.
			handleSaveExceptions(event.getException());
		}
	}

	public void onEvent(UpdateUserBankAccountTask.Result event) {
		if (event.isSucceeded()) {
			mCallback.onCompleteAccountForm();
		} else {
			showAlert(getString(R.string.bind_account_error_title), getString(R.string.bind_account_error_content));
		}
	}

	@SuppressWarnings("boxing")
	public void onEvent(SearchCitiesTaskResult event) {
		if (event.isSucceeded()) {
			List<CityDto> cities = event.getResult();
			// The city is filled only for exactly one match whose zip still equals the field. If
			// the user changed 3000 to 3001 before the result for 3000 arrived, that result is
			// ignored.
			if (cities.size() == 1) {
				CityDto cityDto = cities.get(0);
				if ((cityDto.getZip() != null) && (cityDto.getZip().equals(this.accountZip.getText().toString()))) {
					this.accountCity.setText(cityDto.getCity());
				}
			}
		}
	}

	@SuppressWarnings("boxing")
	private void handleSaveExceptions(Exception e) {
		// Server error details are taken from either a technical or a business exception; any
		// other exception keeps this null and leads to the generic alert.
		ServerSideErrorExtractor.ServerSideErrorInfo serverSideErrorInfo = null;

		if ((e instanceof TechnicalException)) {
			TechnicalException te = (TechnicalException) e;
			if (te.getInfo() != null) {
				serverSideErrorInfo = te.getInfo();
			}
		}

		if ((e instanceof BusinessException)) {
			BusinessException be = (BusinessException) e;
			if (be.getInfo() != null) {
				serverSideErrorInfo = be.getInfo();
			}
		}

		ValidationError error = null;
		// Only a bad request can carry a field error, and only the "iban" parameter is shown
		// inline on the account number field.
		if (serverSideErrorInfo != null && e instanceof BadRequestException) {
			error = ((BadRequestException) e).getInfo().getValidationErrorForParameter("iban");
		}

		boolean errorDisplayed = false;
		if (error != null) {
			accountNumber.setError(error.getUserMessage());
			errorDisplayed = true;
		}

		if (!errorDisplayed) {
			showAlert(getString(R.string.bind_account_error_title), getString(R.string.bind_account_error_content));
		}
	}

	@SuppressWarnings("boxing")
	@Nullable
	private UserBankAccountDto createUserBankAccountDto() {

		UserBankAccountDto userBankAccountDto = null;

		// MDP takes the IBAN and alias from the registration data rather than the field, and uses
		// contract id 0.
		if (mAccountType == BindAccountFragment.AccountType.MDP) {
			userBankAccountDto = new MdpUserBankAccountDto();
			userBankAccountDto.setIban(this.mdpRegistrationData.getIban());
			userBankAccountDto.setContractId(0L);
			((MdpUserBankAccountDto) userBankAccountDto).setAlias(this.mdpRegistrationData.getAlias());
		} else if (mAccountType == BindAccountFragment.AccountType.CLX) {
			userBankAccountDto = new ClxUserBankAccountDto();
			userBankAccountDto.setIban(this.accountNumber.getText().toString());
			// An existing contract only needs its id. Without one, the CLX response supplies the
			// contract, mandate id and form pages, with contract id 0.
			if (this.mPaymentContract != null) {
				userBankAccountDto.setContractId(this.mPaymentContract.getId());
			} else {

				if (this.mClxContractResponseDto != null) {
					userBankAccountDto.setContractId(0L);
					((ClxUserBankAccountDto) userBankAccountDto).setClxContract(mClxContractResponseDto
							.getClxContract());
					((ClxUserBankAccountDto) userBankAccountDto).setMandateId(mClxContractResponseDto.getMandateId());
					// The DTO gets its own list, so later changes to mPages do not alter a request
					// already built; the page objects themselves are shared.
					List<PageDto> pages = new ArrayList<PageDto>();
					pages.addAll(mPages);
					((ClxUserBankAccountDto) userBankAccountDto).setPages(pages);

				}
			}

		}

		// Owner and description fields are the same for both types and are filled only once a
		// subtype was created.
		if (userBankAccountDto != null) {
			userBankAccountDto.setDescription(this.accountDescription.getText().toString());
			userBankAccountDto.setIsDefault(this.accountDefault.isChecked());
			userBankAccountDto.setOwnerName(this.accountName.getText().toString());
			userBankAccountDto.setOwnerStreet(this.accountStreet.getText().toString());
			userBankAccountDto.setOwnerZip(this.accountZip.getText().toString());
			userBankAccountDto.setOwnerCity(this.accountCity.getText().toString());
		}

		return userBankAccountDto;
	}

	/**
	 * Set in onAttachToContext; it reports whether the form finished or was abandoned.
	 */
	private BindAccountFragment.Listener mCallback;

	public static abstract interface Listener {
		public abstract void onCompleteAccountForm();

		public abstract void onAbortAccountForm();
	}
}
