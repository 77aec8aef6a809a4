/*
 * Lets the user pick one profile from a list and transfer the given document to it.
 * afterViewInitialized sets up the list and, if no profiles were supplied, starts a task to fetch
 * them. Task outcomes arrive through the application event bus, which this fragment listens to
 * only between onResume and onPause. Tapping a row toggles mSelectedProfileId, redraws every row
 * and refreshes the menu, whose save item is enabled only while a profile is selected. save sends
 * the document id and etag with the chosen profile id; the transfer result either finishes the
 * activity with RESULT_OK or shows an alert given a handler that finishes it as cancelled.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxTransferShipmentDto;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionTransferItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxActionTransferItemTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetOthersProfilesTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetOthersProfilesTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment handling the transfer of a SwissPostBox item to another profile
 */
public class SwissPostBoxTransferItemFragment extends BaseFragment {

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxTransferItemFragment.class);

	/**
	 * This field, mProfiles and mSelectedProfileId are package-visible so
	 * SwissPostBoxTransferItemFragment_ can fill them from arguments or saved state before the
	 * view is set up.
	 */
	Document mDocument;

	ArrayList<SwissPostBoxProfileDto> mProfiles;


	/**
	 * Holds the userProfileId of the chosen row, or null when nothing is chosen; it drives both
	 * the check marks and the enabled state of the save item.
	 */
	Integer mSelectedProfileId;

	protected RecyclerView mProfilesRecyclerView;
	
	private SpbProfileAdapter mAdapter;

	@Override
	public void onResume() {
		super.onResume();
		// Results of the profile and transfer tasks reach the onEvent methods only while the
		// fragment is registered here.
		EpofApplication.getEventBus().register(this);
	}

	@Override
	public void onPause() {
		EpofApplication.getEventBus().unregister(this);
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_save_swisspostbox_transfer);
		if (item != null) {
			// The item stays disabled until a row is selected, so save is only offered once a
			// profile id exists.
			item.setEnabled((mSelectedProfileId != null));
		}
	}
	
	void afterViewInitialized() {
		setHasOptionsMenu(true);
		
		mProfilesRecyclerView = (RecyclerView) getView().findViewById(R.id.profiles_recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mProfilesRecyclerView.setLayoutManager(layoutManager);
		mProfilesRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
		
		// Guarantees a non-null list, so the adapter and a later fetch share a single list to work
		// on.
		if (mProfiles == null) {
			mProfiles = new ArrayList<SwissPostBoxProfileDto>();
		}
		
		// The adapter keeps a reference to this same list, so clearing and refilling mProfiles in
		// onEvent changes what it shows.
		mAdapter = new SpbProfileAdapter(mProfiles);
		mProfilesRecyclerView.setAdapter(mAdapter);

		// Profiles are fetched only when none were supplied; a list passed in or restored from
		// saved state is shown as it is.
		if ( mProfiles.isEmpty() ) {
			SwissPostBoxGetOthersProfilesTask_.getInstance_(getActivity()).execute();
		}
	}
	
	
	/**
	 * Initialize a custom adapter view model
	 * 
	 */
	private class SpbProfileAdapter extends RecyclerView.Adapter<SpbProfileHolder>	{

		private List<SwissPostBoxProfileDto> mProfiles;
		
		SpbProfileAdapter(List<SwissPostBoxProfileDto> profiles) {
			mProfiles = profiles;
		}

		@Override
		public SpbProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity())
					.inflate(R.layout.list_item_swisspostbox_transfer, parent, false);

			SpbProfileHolder spbHolder = new SpbProfileHolder(view);
			return spbHolder;
		}

		@Override
		public void onBindViewHolder(SpbProfileHolder holder, int position) {
			SwissPostBoxProfileDto profile = mProfiles.get(position);
			holder.bindSpbProfile(profile);
		}

		@Override
		public int getItemCount() {
			return mProfiles.size();
		}
		
	}
	
	/**
	 * Initialize a custom holder view model
	 * 
	 */
	private class SpbProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public TextView mProfileName;
		public ImageView mProfileChecked;
		private SwissPostBoxProfileDto mSpbProfile;
		
	    SpbProfileHolder(View itemView) {
	    	super(itemView);
	    	
	    	mProfileName = (TextView) itemView.findViewById(R.id.spb_profile_name);
	    	mProfileChecked = (ImageView) itemView.findViewById(R.id.spb_profile_check);
	    	
	    	itemView.setOnClickListener(this);
	    }

		@Override
		public void onClick(View v) {
			// Works as a toggle: with profile 7 selected, tapping 7 clears the selection and
			// tapping 9 selects 9, so at most one profile is ever selected.
			if ((mSelectedProfileId != null) && mSelectedProfileId.equals(mSpbProfile.getUserProfileId())) {
				mSelectedProfileId = null;
			} else {
				mSelectedProfileId = mSpbProfile.getUserProfileId();
			}

			// All rows are rebound because the previously checked row may be anywhere in the list.
			mAdapter.notifyDataSetChanged();
			getActivity().invalidateOptionsMenu(); // for updating the action menu
		}
		
		public void bindSpbProfile(SwissPostBoxProfileDto profile) {
			mSpbProfile = profile;
			// The row shows the first and last name joined by a single space.
			mProfileName.setText(profile.getFirstName() + " " + profile.getLastName());
			// Visibility is set in both branches because holders are reused for other rows and
			// could otherwise keep a stale check mark.
			if ((mSelectedProfileId != null) && mSelectedProfileId.equals(profile.getUserProfileId())) {
				mProfileChecked.setVisibility(View.VISIBLE);
			} else {
				mProfileChecked.setVisibility(View.GONE);
			}
		 }
		
	}
	
	/**
	 * Manage the result of the call task for retrieving SPB profiles
	 *
	 */	
	public void onEvent(SwissPostBoxGetOthersProfilesTask.Result result) {

		// manage errors: we close the activity after the alert
		if (result.isSucceeded() == false) {

			// and we show an alert
			AlertActionsHandler alertActionsHandler = new AlertActionsHandler() {
				@Override
				public void execute() {
					getActivity().setResult(Activity.RESULT_CANCELED, null);
					getActivity().finish();
				}
			};

			String message = getString(R.string.generic_error_message);
			// The alert is given a handler that sets RESULT_CANCELED and finishes the activity, so
			// a failed fetch closes the screen.
			showAlert(getString(R.string.alert_error_title), message, alertActionsHandler);
			EpofLog.e(LOGGER, "errors from SPB REST call", result.getException());
			return;
		}

		// update the profiles list
		mProfiles.clear();
		// The contents are replaced in place rather than by assigning a new list, which keeps the
		// adapter's reference valid.
		mProfiles.addAll(result.getResult());
					
		// notify to the adapter
		mAdapter.notifyDataSetChanged();
	}
	
/** ACTIONS **/

	/** 
	 * Save the transfer.
	 */
	protected void save() {
		// build parameter object
		String[] docIds = { mDocument.getId() };
		String[] docEtags = { mDocument.getEtag() };					
		// One-element id and etag arrays, so the transfer targets exactly this one document.
		SwissPostBoxTransferShipmentDto criteria = new SwissPostBoxTransferShipmentDto( mSelectedProfileId, docIds, docEtags ); 

		// send request
		SwissPostBoxActionTransferItemTask_.getInstance_(getActivity()).execute(criteria);
	}

	/**
	 * manage the result of the call APi for transferring an item
	 *
	 */	
	public void onEvent(SwissPostBoxActionTransferItemTask.Result result) {

		// Shared by every failure branch below: it sets RESULT_CANCELED and finishes the activity.
		AlertActionsHandler alertActionsHandler = new AlertActionsHandler() {
			@Override
			public void execute() {
				getActivity().setResult(Activity.RESULT_CANCELED, null);
				getActivity().finish();
			}
		};

		// manage error for REST call
		EpofLog.i(LOGGER, "Managing SPB transfer result");
		if (result.isSucceeded() == false) {
			showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message), alertActionsHandler);
			EpofLog.e(LOGGER, "errors from SPB REST call", result.getException());

		// manage error for SP result
		} else if ( result.getResult().isActionOnSingleDocSuccessful() == false ) {
			// The service's own error message is used only when exactly one per-document result
			// exists; with zero or several results, the generic message is shown instead.
			if ( result.getResult().getResults().length == 1 ) {
				String message = result.getResult().getResults()[0].getErrorMessage();
				showAlert(
						getString(R.string.alert_error_title), 
						message, 
						alertActionsHandler);
				EpofLog.e(LOGGER, "errors from SPB result found: "+ message );

			} else {
				showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message), alertActionsHandler);
				EpofLog.e(LOGGER, "errors from SPB result found and the item list is multiple (not expected)" );
			}

		// Manage OK
		} else {
			// On success the screen closes with RESULT_OK and no data intent.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
