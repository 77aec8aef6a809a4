/*
 * Ties the fragment to its layout and menu and fills in what the parent leaves open. It inflates
 * the registration layout, binds the views once the view exists and then calls afterViews. It also
 * reads the institute from the arguments and sends menu presses to the back and continue handlers.
 * The parent's fallback is run 2000 ms later on a background task, and the name is shown on the UI
 * thread. The view's end cancels that task by id. FragmentBuilder_ makes instances with the
 * institute stored in the arguments.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.ui.payments.EPayAccountsManagementData;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxContractRegistrationFragment_ extends ClxContractRegistrationFragment implements HasViews, OnViewChangedListener {

	/**
	 * Same key is written by FragmentBuilder_ and read by injectFragmentArguments_.
	 */
	public static final String M_FINANCIAL_INSTITUTE_ARG = "mFinancialInstitute";

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped around init_ so that the listener registered there belongs to
		// this instance; the previous one is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view exists and after onDestroyView clears it.
		return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent returns null, so the registration layout is inflated here without attaching
		// it to the container.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.clx_contract_registration_general_form, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// The pending fallback is cancelled by its id before the views are released; false lets a
		// task that is already running finish.
		BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
		super.onDestroyView();
		contentView_ = null;
		// Dropping the view references lets destroyed views be collected; they are bound again in
		// onViewChanged.
		mFinancialInstituteNameTextView = null;
		mFinancialInstituteLogoImageView = null;
		mFinancialInstituteHeader = null;
		mProtocolSelectionView = null;
		mProtocolSelectionErrorView = null;
		mAuthMethodContainerView = null;
		mAuthMethodSelectionView = null;
		mAuthMethodSelectionErrorView = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Arguments are read before saved state and before any view exists, so mFinancialInstitute
		// is set when afterViews runs.
		injectFragmentArguments_();
		restoreSavedInstanceState_(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Notifying the listeners calls onViewChanged, which binds the fields and calls
		// afterViews.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mFinancialInstituteNameTextView = hasViews.internalFindViewById(R.id.financial_institute_textview);
		mFinancialInstituteLogoImageView = hasViews.internalFindViewById(R.id.financial_institute_logo);
		mFinancialInstituteHeader = hasViews.internalFindViewById(R.id.financial_institute_header);
		mProtocolSelectionView = hasViews.internalFindViewById(R.id.clx_contract_registration_protocol_selection);
		mProtocolSelectionErrorView = hasViews.internalFindViewById(R.id.clx_contract_registration_protocol_selection_error);
		mAuthMethodContainerView = hasViews.internalFindViewById(R.id.clx_contract_registration_auth_container);
		mAuthMethodSelectionView = hasViews.internalFindViewById(R.id.clx_contract_registration_auth_selection);
		mAuthMethodSelectionErrorView = hasViews.internalFindViewById(R.id.clx_contract_registration_auth_selection_error);
		// Called last because afterViews uses every field bound above.
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(M_FINANCIAL_INSTITUTE_ARG)) {
				mFinancialInstitute = (FinancialInstituteDto) args_.getSerializable(M_FINANCIAL_INSTITUTE_ARG);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_contract_registration_general, menu);
		// Stores the Continue item that onPrepareOptionsMenu enables or disables.
		actionContinue = menu.findItem(R.id.contract_registration_continue);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			handleBackAction();
			return true;
		}
		case R.id.contract_registration_continue: {
			handleContinueAction();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "data" and read back by restoreSavedInstanceState_ during onCreate.
		outState.putSerializable("data", data);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		// Replaces the instance taken from getInstance with the one from the saved state.
		data = (EPayAccountsManagementData) savedInstanceState.getSerializable("data");
	}

	@Override
	void showFinancialInstituteNameText() {
		// Posted to the UI thread because the fallback calls it from a background task; no delay
		// is given.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClxContractRegistrationFragment_.super.showFinancialInstituteNameText();
			}
		}, 0L);
	}

	@Override
	void watchDogIconBackAdditionalData() {
		// Both the id and the serial are the string that cancelAll uses, and 2000 is the delay in
		// milliseconds before the parent body runs.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("WATCH_DOG_ADDITIONAL_DATA_NAME", 2000, "WATCH_DOG_ADDITIONAL_DATA_NAME") {
			@Override
			public void execute() {
				try {
					ClxContractRegistrationFragment_.super.watchDogIconBackAdditionalData();
				} catch (Throwable e) {
					// Errors go to the default uncaught exception handler rather than being lost
					// on the background thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClxContractRegistrationFragment> {

		public ClxContractRegistrationFragment build() {
			ClxContractRegistrationFragment_ fragment_ = new ClxContractRegistrationFragment_();
			// Applies whatever the builder methods stored in args.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ mFinancialInstitute(FinancialInstituteDto mFinancialInstitute) {
			args.putSerializable(M_FINANCIAL_INSTITUTE_ARG, mFinancialInstitute);
			return this;
		}

	}

}
