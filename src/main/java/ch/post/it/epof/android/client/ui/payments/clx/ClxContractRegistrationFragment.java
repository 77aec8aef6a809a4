/*
 * Lets the user pick an authentication protocol and then a login method for one financial
 * institute, and then asks for a contract to be created with that pair. afterViews starts three
 * things: the options fetch, the fetch of the institute's additional data (logo, colour and link),
 * and a fallback that shows the name text. Their results come back as onEvent calls on the event
 * bus, which is registered from onResume to onPause. The options are kept in mOptions, and
 * fillContractTypes builds one radio button per distinct protocol. Checking a protocol rebuilds
 * the method group through fillLoginMethods. Continue is enabled only when both groups have a
 * checked button, and the contract result is passed to the host listener.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.clx.AuthenticationOptionDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.tasks.CreateClxContractTask;
import ch.post.it.epof.android.client.tasks.CreateClxContractTask_;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask_;
import ch.post.it.epof.android.client.tasks.GetAuthenticationOptionsTask_;
import ch.post.it.epof.android.client.tasks.result.GetAuthenticationOptionsTaskResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.payments.EPayAccountsManagementData;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.ui.utils.Utils;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;

public class ClxContractRegistrationFragment extends BaseFragment {

	/**
	 * Bundle keys under which the option list and both selections survive recreation; onCreateView
	 * reads them back.
	 */
	private static final String BUNDLE_OPTIONS = "BUNDLE_OPTIONS";
	private static final String BUNDLE_SELECTED_PROTOCOL = "BUNDLE_SELECTED_PROTOCOL";
	private static final String BUNDLE_SELECTED_AUTH_METHOD = "BUNDLE_SELECTED_AUTH_METHOD";

	/**
	 * The attaching context must implement this, or onAttachToContext throws.
	 */
	public interface ClxContractRegistrationFragmentListener {
		void onAbortContractCreation();

		void onContractCreated(ClxContractResponseDto response);
	}

	/**
	 * Filled from the fragment arguments by the subclass before any view work; its clearing number
	 * is the parameter of every task started here.
	 */
	FinancialInstituteDto mFinancialInstitute;

	protected TextView mFinancialInstituteNameTextView;
	
	protected ImageView mFinancialInstituteLogoImageView;

	protected LinearLayout mFinancialInstituteHeader;

	protected RadioGroup mProtocolSelectionView;

	protected TextView mProtocolSelectionErrorView;

	protected ViewGroup mAuthMethodContainerView;

	protected RadioGroup mAuthMethodSelectionView;

	protected TextView mAuthMethodSelectionErrorView;

	/**
	 * Stays null until the options menu is created; validateFormAndUpdateMenu checks for null
	 * before using it.
	 */
	MenuItem actionContinue;

	EPayAccountsManagementData data = EPayAccountsManagementData.getInstance();

	private ClxContractRegistrationFragmentListener mCallback;
	/**
	 * Null until the options task succeeds or a saved list is restored; onPause uses null to
	 * decide whether to fetch again on resume.
	 */
	private AuthenticationOptionList mOptions;
	private String mSelectedProtocol;
	private String mSelectedAuthMethod;
	
	/**
	 * False until the first fillContractTypes finishes. While it is false, fillLoginMethods keeps
	 * a restored method selection and shows no error labels.
	 */
	private boolean isInitialLoadComplete = false;

	/**
	 * Set on pause while the options are still missing, so they are fetched again on resume.
	 */
	private boolean mRefetchOptionsOnResume = false;

	@Override
	protected void onAttachToContext(Context context) {
		super.onAttachToContext(context);

		try {
			// A context that is not a listener is reported with a message naming the required
			// interface, instead of failing later on the first callback.
			mCallback = (ClxContractRegistrationFragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement " + ClxContractRegistrationFragmentListener.class.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Handlers receive events only while registered, so a fetch whose result may have been
		// posted during the pause is started again below.
		EpofApplication.getEventBus().register(this);
		if (mRefetchOptionsOnResume) {
			mRefetchOptionsOnResume = false;
			GetAuthenticationOptionsTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFinancialInstitute.getClearingNumber());
		}
	}

	@Override
	public void onPause() {
		EpofApplication.getEventBus().unregister(this);
		// Set only when no options arrived, so a completed list is never fetched twice.
		mRefetchOptionsOnResume = mOptions == null;
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only fields are restored here because no views are bound yet; afterViews later rebuilds
		// the radio groups from them.
		if (savedInstanceState != null) {
			mOptions = (AuthenticationOptionList) savedInstanceState.getSerializable(BUNDLE_OPTIONS);
			mSelectedProtocol = savedInstanceState.getString(BUNDLE_SELECTED_PROTOCOL);
			mSelectedAuthMethod = savedInstanceState.getString(BUNDLE_SELECTED_AUTH_METHOD);
		}
		// No view is returned, so the subclass inflates the layout itself.
		return null;
	}

	/**
	 * Runs after the subclass has bound every view field, so it may touch them freely.
	 */
	protected void afterViews() {
		setHasOptionsMenu(true);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(R.string.contract_registration_general);

		mFinancialInstituteNameTextView.setText(mFinancialInstitute.getName());

		// A restored list is shown straight away; otherwise the list is fetched and
		// fillContractTypes runs in the result handler.
		if (mOptions == null) {
			GetAuthenticationOptionsTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFinancialInstitute.getClearingNumber());
		} else {
			fillContractTypes();
		}
		
		// Unlike the options, the logo data is fetched again each time the view is built.
		FinancialIstituteAdditionalDataTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				mFinancialInstitute.getClearingNumber());
		
		// Fallback that shows the name even if the additional data never arrives; onEvent for that
		// data cancels it.
		watchDogIconBackAdditionalData();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(BUNDLE_OPTIONS, mOptions);
		outState.putString(BUNDLE_SELECTED_PROTOCOL, mSelectedProtocol);
		outState.putString(BUNDLE_SELECTED_AUTH_METHOD, mSelectedAuthMethod);
	}

	protected void handleBackAction() {
		mCallback.onAbortContractCreation();
	}

	/**
	 * Reachable only through the Continue item, which onPrepareOptionsMenu enables only when both
	 * selections are made.
	 */
	protected void handleContinueAction() {
		startCreateContractTask(mFinancialInstitute.getClearingNumber(), mSelectedProtocol, mSelectedAuthMethod);
	}

	private void startCreateContractTask(int financialInstituteClearingNumber, String protocolType, String methodType) {
		CreateClxContractTask_.getInstance_(getActivity()).execute(new CreateClxContractTask.Parameter(financialInstituteClearingNumber, protocolType, methodType));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Passes false so that preparing the menu never shows the error labels.
		boolean formValid = isFormValid(false);

		actionContinue.setEnabled(formValid);

		if (actionContinue.isEnabled()) {
			actionContinue.setIcon(R.drawable.ic_action_forward);
		} else {
			actionContinue.setIcon(R.drawable.ic_action_forward_light);
		}

		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows the logo with the header colour when a logo can be used. Otherwise it shows the plain
	 * name, which opens the institute link when clicked. It also ends the fallback task.
	 */
	public void onEvent(FinancialIstituteAdditionalDataTask.Result result) {
		
		final FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto = result.getResult();
		
		
		if (result.isSucceeded() && financialInstituteAdditionalDataDto != null) {
			
			// A logo needs a non-empty Base64 string and a logo flag of exactly TRUE; a null flag
			// counts as false.
			if(financialInstituteAdditionalDataDto.getLogoBase64() != null 
					&& financialInstituteAdditionalDataDto.getLogoBase64().length() > 0
					&& Boolean.TRUE.equals(financialInstituteAdditionalDataDto.getLogoAvailableForMobile())) {
				mFinancialInstituteLogoImageView.setVisibility(View.VISIBLE);
				mFinancialInstituteNameTextView.setVisibility(View.GONE);
				setupLogoAndBackground(BitmapHelper.stringToBitMap(financialInstituteAdditionalDataDto.getLogoBase64()),
						financialInstituteAdditionalDataDto.getBackgroundColor(),
						financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
			} else if(financialInstituteAdditionalDataDto.getBackgroundColor() != null) {
				mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto.getBackgroundColor()));
			}
			
		}
		
		// Covers failed calls and the no-logo case. The click does nothing when no data came back.
		if(mFinancialInstituteLogoImageView.getVisibility() != View.VISIBLE) {
			mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
			mFinancialInstituteNameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (financialInstituteAdditionalDataDto != null){
						openUrlBrowser(financialInstituteAdditionalDataDto.getFinancialInstituteUrl());
					}
				}
			});
		}
		
		// The data has answered, whether it succeeded or failed, so the pending fallback is
		// cancelled by its task id.
		BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
	}

	/**
	 * The subclass posts this to the UI thread, because the fallback that calls it runs on a
	 * background task.
	 */
	void showFinancialInstituteNameText() {
		mFinancialInstituteNameTextView.setVisibility(View.VISIBLE);
	}

	// Fallback that shows the name text when the additional data does not arrive in time
	void watchDogIconBackAdditionalData() {
		// In the subclass this body runs 2000 ms later on a background task.
		showFinancialInstituteNameText();
	}
	
	/**
	 * Applies the colour only when given, scales the logo to the screen density, and makes the
	 * logo open the institute link.
	 */
	public void setupLogoAndBackground(Bitmap logo, String backgroundColor, String financialInstituteUrl) {

		if (backgroundColor != null) {
			mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		mFinancialInstituteLogoImageView.setImageBitmap(BitmapHelper.getScaledLogoBitmap(logo, getResources().getDisplayMetrics()));
		mFinancialInstituteLogoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openUrlBrowser(financialInstituteUrl);
			}
		});
		
	}

	/**
	 * On failure the user sees an alert, and confirming it aborts the whole contract creation
	 * through the host.
	 */
	public void onEvent(GetAuthenticationOptionsTaskResult event) {
		if (event.isSucceeded()) {
			mOptions = new AuthenticationOptionList(event.getResult());
			fillContractTypes();
		} else {
			showAlert(getString(R.string.info_failure), getString(R.string.error_financial_service_unavailable), new AlertActionsHandler() {
				@Override
				public void execute() {
					mCallback.onAbortContractCreation();
				}
			});
		}
	}

	/**
	 * Success hands the created contract to the host; failure shows an alert built from the task's
	 * exception.
	 */
	public void onEvent(CreateClxContractTask.Result event) {
		if (event.isSucceeded()) {
			mCallback.onContractCreated(event.getResult());
		} else {
			showAlertForException(event.getException());
		}
	}

	private void fillContractTypes() {
		// The listener is removed first so that clearing and rebuilding the group fire no
		// selection callbacks.
		mProtocolSelectionView.setOnCheckedChangeListener(null);
		mProtocolSelectionView.clearCheck();
		mProtocolSelectionView.removeAllViews();

		// Maps each protocol type to its button id, keeping the first option per type. Example:
		// options (A,m1), (A,m2), (B,m3) give two buttons, A and B.
		HashMap<String, Integer> ids = new HashMap<String, Integer>();

		for (AuthenticationOptionDto o : mOptions.getOptions()) {
			if (!ids.containsKey(o.getAuthenticationProtocolType())) {
				RadioButton btn = new RadioButton(getActivity());
				// Ids are new on each rebuild, so selection is restored from mSelectedProtocol
				// rather than from the view state.
				btn.setSaveEnabled(false);
				btn.setId(Utils.generateViewId());
				btn.setText(o.getAuthenticationProtocolName());
				btn.setTag(o.getAuthenticationProtocolType());

				mProtocolSelectionView.addView(btn);
				ids.put(o.getAuthenticationProtocolType(), btn.getId());
			}
		}

		mProtocolSelectionView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton selected = ((RadioButton) group.findViewById(checkedId));
				if (selected != null) {
					mSelectedProtocol = (String) selected.getTag();
					fillLoginMethods();
				}
			}
		});

		// A single protocol is checked automatically, otherwise the saved one is checked again.
		// check fires the listener, which sets mSelectedProtocol and fills the methods.
		if(ids.size()==1){
			mProtocolSelectionView.check((int) ids.values().toArray()[0]);
		} else if (!TextUtils.isEmpty(mSelectedProtocol)) {
			mProtocolSelectionView.check(ids.get(mSelectedProtocol));
		}
		// Set only after the check above, so the fillLoginMethods call it triggers still keeps a
		// restored method.
		isInitialLoadComplete = true;
	}

	private void fillLoginMethods() {
		// After the first load, changing the protocol drops the method chosen for the old one.
		if (isInitialLoadComplete) {
			mSelectedAuthMethod = null;
		}

		HashMap<String, Integer> ids = new HashMap<String, Integer>();

		mAuthMethodSelectionView.setOnCheckedChangeListener(null);
		mAuthMethodSelectionView.clearCheck();
		mAuthMethodSelectionView.removeAllViews();

		for (AuthenticationOptionDto o : mOptions.getOptions()) {
			// Tags hold the protocol type, so the case-insensitive match picks every method of the
			// checked protocol.
			if (o.getAuthenticationProtocolType().equalsIgnoreCase(mSelectedProtocol)) {
				RadioButton btn = new RadioButton(getActivity());
				btn.setSaveEnabled(false);
				btn.setId(Utils.generateViewId());
				btn.setText(o.getAuthenticationMethodName());
				btn.setTag(o.getAuthenticationMethodType());

				mAuthMethodSelectionView.addView(btn);
				ids.put(o.getAuthenticationMethodType(), btn.getId());
			}
		}

		mAuthMethodSelectionView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton selected = ((RadioButton) group.findViewById(checkedId));
				if (selected != null) {
					mSelectedAuthMethod = (String) selected.getTag();
					validateFormAndUpdateMenu(true);
				}
			}
		});

		// The method section is hidden when the protocol offers no methods.
		boolean showList = ids.size() > 0;
		mAuthMethodContainerView.setVisibility(showList ? View.VISIBLE : View.GONE);

		// Same order as for protocols: auto-check a single method, else restore the saved one,
		// else only re-validate. Each check runs validateFormAndUpdateMenu(true) through the
		// listener.
		if(ids.size()==1){
			mAuthMethodSelectionView.check((int) ids.values().toArray()[0]);
		} else if (!TextUtils.isEmpty(mSelectedAuthMethod)) {
			mAuthMethodSelectionView.check(ids.get(mSelectedAuthMethod));
		} else {
			// On the first load no error labels appear; on a later protocol change a missing
			// method is flagged.
			validateFormAndUpdateMenu(isInitialLoadComplete);
		}

	}

	/**
	 * The menu is rebuilt only when the enabled state would change, and onPrepareOptionsMenu then
	 * computes it again.
	 */
	private void validateFormAndUpdateMenu(boolean showErrors) {
		boolean formValid = isFormValid(showErrors);
		if(actionContinue!=null && actionContinue.isEnabled()!=formValid) {
			getActivity().invalidateOptionsMenu();
		}
	}

	private boolean isFormValid(boolean setErrors) {
		// RadioGroup reports -1 when no button is checked.
		boolean protocolSelectionValid = mProtocolSelectionView.getCheckedRadioButtonId() != -1;
		boolean authMethodSelectionValid = mAuthMethodSelectionView.getCheckedRadioButtonId() != -1;

		if (setErrors) {
			mProtocolSelectionErrorView.setVisibility(protocolSelectionValid ? View.GONE : View.VISIBLE);
			mAuthMethodSelectionErrorView.setVisibility(authMethodSelectionValid ? View.GONE : View.VISIBLE);
		}

		return protocolSelectionValid && authMethodSelectionValid;
	}
}
