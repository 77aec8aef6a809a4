/*
 * Runs a multi-step wizard that attaches the current document to a mailbox shipping order, either
 * a new one or one picked from the user's current orders. Background tasks report back through the
 * application event bus to the onEvent handlers, which store results in fields and rebuild the
 * wizard view from them. The main wizard (orders list, address, options) and a two-step address
 * sub-wizard (address type, then details) take turns in the same WizardView; mSelectedStep, the
 * order DTO and the address fields carry choices across each rebuild. The fragment only receives
 * results between onResume and onPause, and afterView starts the flow, either by loading current
 * orders or by rebuilding at a saved step.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressType;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionDto;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxAddressShippingForOrderAllowedTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxAddressShippingForOrderAllowedTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxAssignDocumentToShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxAssignDocumentToShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetAccountTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetAccountTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetCurrentShippingOrdersTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetCurrentShippingOrdersTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetails;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetailsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptionsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingOptionsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingOrdersWizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardAbortEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardFinishEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepInvalidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.event.WizardStepValidEvent;
import ch.post.it.epof.android.client.ui.widget.wizard.model.Wizard;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.WizardView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The wizard view is rebuilt from these fields rather than kept, so every onEvent handler first
 * updates the fields and then calls initWizard or initAddressWizard.
 */
public class SwissPostBoxShippingOrderWizardFragment extends BaseFragment {

	/**
	 * Intent extra key under which the shipping order DTO is handed back to the calling activity
	 * together with RESULT_OK.
	 */
	public final static String EDITED_SHIPPING_ORDER = "EDITED_SHIPPING_ORDER";
	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxShippingOrderWizardFragment.class);
	/**
	 * Document being shipped; its id either goes into the order's documentIdsToAdd or is sent to
	 * the assign task for an existing collection order.
	 */
	protected Document mDocument;
	/**
	 * When true, the home button cancels with RESULT_CANCELED straight away, without the discard
	 * dialog.
	 */
	protected boolean mEditing;
    /**
     * When true, the wizard shows no navigation buttons and the toolbar finish action takes their
     * place.
     */
    protected boolean mHidePrevNextButtons;
	/**
	 * Name of the step to show, or to advance from, after the next rebuild; null in afterView
	 * means start by loading orders, and initWizard clears it after building.
	 */
	protected String mSelectedStep;
    /**
     * Address sub-wizard state, kept between its two steps and cleared when the sub-wizard is left
     * or an address is accepted.
     */
    protected ShippingAddressDetails mShippingAddressDetails;
    protected ShippingAddressOptions mShippingAddressOptions;
    protected SwissPostBoxShippingOrderDto mShippingOrderDto;
	
	protected WizardView mWizardView;
    /**
     * Current orders loaded by the orders task; only when non-null is the orders step put first.
     */
    protected SwissPostBoxShippingOrderDto[] mSwissPostBoxShippingOrderDtos;
	/**
	 * Set by the step valid and invalid events and read in onPrepareOptionsMenu to enable the
	 * finish action.
	 */
	private boolean mIsFormValid;

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu has no such item, hence the check below.
        MenuItem finishMenuItem = menu.findItem(R.id.spb_wizard_action_end);
        
        if(finishMenuItem != null){
            // the finish action is only shown when the navigation buttons are hidden
            if (mHidePrevNextButtons) {
                finishMenuItem.setVisible(true);
                finishMenuItem.setEnabled(mIsFormValid);
                // A disabled item also gets the grey icon, so the user can see the form is not yet
                // complete.
                finishMenuItem.setIcon(mIsFormValid ? R.drawable.ic_action_action_done_black : R.drawable.ic_action_action_done_gray);
            } else {
                finishMenuItem.setVisible(false);
            }
        }
		super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		switch (menuItemId) {
            case android.R.id.home:
                if (mEditing) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                } else {
                    // leaving from the shipping orders step needs no confirmation
                    if ("SHIPPING_ORDERS_STEP".equals(mWizardView.getCurrentWizardStep().getStepName())) {
                        getActivity().finish();
                    } else {
                        showReallyExitDialog();
                    }
                }
                return true ;

            case R.id.spb_wizard_action_end:
                mWizardView.forceFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onBackPressed() {
	    // Back always steps back inside the wizard and reports the press as handled, so it never
	    // closes the activity directly.
	    mWizardView.showPreviousStep();
	    return true;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // No registration while the activity is finishing, so results of still-running tasks are
        // not delivered to a fragment that is going away.
        if (!getActivity().isFinishing()) {
            EpofApplication.getEventBus().register(this);
        }
    }
    
    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

	protected void afterView() {
		// A null step means a fresh start; the orders result handler then builds the wizard.
		if(mSelectedStep == null){
			startSpbDeliverTask();	
		}
		else {
			initWizard(false);
		}
	}

	private void startSpbDeliverTask() {
		// Runs on the thread pool executor; its result arrives in
		// onEvent(SwissPostBoxGetCurrentShippingOrdersTask.Result).
		SwissPostBoxGetCurrentShippingOrdersTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void initWizard(boolean moveToNext){
        // Builds when no order is chosen yet, when the order already exists (has an id) or when
        // its account is loaded. A new order picked from the list has neither id nor account, so
        // the account is fetched first, and its result re-enters here with moveToNext true.
        if((mShippingOrderDto == null) || (mShippingOrderDto.getShippingOrderId() != null) || mShippingOrderDto.getAccount() != null){
            List<WizardStep> wizardSteps = new ArrayList<WizardStep>();
            
            if(mSwissPostBoxShippingOrderDtos != null){
                // mDocument is dereferenced here without a null check, so it must be set whenever
                // orders were loaded.
                wizardSteps.add(new ShippingOrdersWizardStep(mSwissPostBoxShippingOrderDtos, mDocument.getId(), mDocument.getEtag()));
            }
            
            if(mShippingOrderDto != null){
                if(mDocument != null){
                    // The document id is merged into the DTO before the steps are built from it.
                    updateDocumentIdListInShippingOrderDto();
                }
                wizardSteps.add(new ShippingAddressWizardStep(mShippingOrderDto));
                wizardSteps.add(new ShippingOptionsWizardStep(mShippingOrderDto));
            }
            else{
                wizardSteps.add(new ShippingAddressWizardStep());
                wizardSteps.add(new ShippingOptionsWizardStep());
            }
            
            mWizardView.setWizardStepViews(wizardSteps);
            mWizardView.setNextCustomName(getString(R.string.action_continue));
            mWizardView.setAlwaysShowPrevious(false);
            // update is called only after the steps and display settings are in place.
            mWizardView.update();
	        if (mHidePrevNextButtons) {
	            mWizardView.noNavigationButtons();
	        }
            // moveToNext only has effect when mSelectedStep names a step, since goToNextStep does
            // nothing otherwise.
            if (moveToNext) {
                goToNextStep(wizardSteps);
            }
            else if (mSelectedStep != null) {
                mWizardView.showStepWithName(mSelectedStep);
            }
            // Cleared so that later rebuilds start at the first step unless a handler sets a new
            // one.
            mSelectedStep = null;
	        }
		else{
		    // a new shipping order needs the account before the wizard can be built
		    SwissPostBoxGetAccountTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * Adds the document id to documentIdsToAdd without duplicating it: with ids ["a"] and document
	 * "b" the result is ["a","b"], with document "a" it stays ["a"], and a null array becomes
	 * ["b"].
	 */
	private void updateDocumentIdListInShippingOrderDto() {
		String[] currentDocumentIds = mShippingOrderDto
				.getDocumentIdsToAdd();
		List<String> docListStringArray;
		if (currentDocumentIds == null) {
			docListStringArray = new ArrayList<String>();
		} else {
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
			// add would throw UnsupportedOperationException.
			docListStringArray = new ArrayList<String>(Arrays.asList(currentDocumentIds));
		}
		if(!docListStringArray.contains(mDocument.getId()))
		{
			docListStringArray.add(mDocument.getId());
		}
		String[] documentIds = new String[docListStringArray.size()];
		mShippingOrderDto
				.setDocumentIdsToAdd(docListStringArray.toArray(documentIds));
	}

	private void goToNextStep(List<WizardStep> wizardSteps) {
	    if (mSelectedStep != null) {
	        // The index comes from the wizard view and the bound from the list. With three steps
	        // and the selected one at index 0, the step at index 1 is shown. An unknown name (-1)
	        // or the last step leaves the view unchanged.
	        int nameIndex = mWizardView.getStepIndex(mSelectedStep);
	        int nextIdx = nameIndex + 1;
	        if (nameIndex != -1 && nextIdx < wizardSteps.size()) {
	            mSelectedStep = wizardSteps.get(nextIdx).getStepName();
	            mWizardView.showStepWithName(mSelectedStep);
	        }
	    }
	}
	
	/**
	 * Replaces the main steps with the address sub-wizard. The options step gets a fresh object or
	 * a copy, so edits there don't touch mShippingAddressOptions until the finish handler compares
	 * address types. The details step gets the stored options, which may be null on the first
	 * pass, and details seeded from the order's from-address.
	 */
	private void initAddressWizard(){
		List<WizardStep> wizardSteps = new ArrayList<WizardStep>();
        ShippingAddressOptions addressOptionsToBeUpdated = null;
		if(mShippingAddressOptions == null){
			addressOptionsToBeUpdated = new ShippingAddressOptions(mShippingOrderDto.getAddressFrom());
		}else{
			addressOptionsToBeUpdated = mShippingAddressOptions.copy();
		}
		wizardSteps.add(new ShippingAddressOptionsWizardStep(addressOptionsToBeUpdated));
		if(mShippingAddressDetails == null){
			mShippingAddressDetails = new ShippingAddressDetails(mShippingOrderDto.getAddressFrom());
		}		
		wizardSteps.add(new ShippingAddressDetailsWizardStep(mShippingAddressOptions,mShippingAddressDetails));				
		mWizardView.setNextCustomName(getString(R.string.action_continue));
		mWizardView.setWizardStepViews(wizardSteps);
		mWizardView.setAlwaysShowPrevious(true);
		mWizardView.update();
		mWizardView.showNavigationButtons();
		// Coming back from the options step skips straight to the details step.
		if("SHIPPING_ADDRESS_OPTIONS_STEP".equals(mSelectedStep)){
			goToNextStep(wizardSteps);
		}
		// toggle visibility to force the wizard view to refresh
        mWizardView.setVisibility(View.GONE);
        mWizardView.setVisibility(View.VISIBLE);
	}


	public void onEvent(SwissPostBoxGetCurrentShippingOrdersTask.Result result) {
		if (result.isSucceeded()) {
			// The loaded orders replace any earlier list before the wizard is rebuilt.
			SwissPostBoxShippingOrderDto[] dtos = result.getResult().getData();
			mSwissPostBoxShippingOrderDtos = dtos;
			initWizard(true);
		} else {
			showAlertForException(result.getException());
		}
	}
	
	/**
	 * Aborting the address type step leaves the sub-wizard and returns to the main wizard at the
	 * address step. Other aborts end the activity or ask for confirmation.
	 */
	public void onEvent(WizardAbortEvent event) {
		if (!"SHIPPING_ADDRESS_OPTIONS_STEP".equals(event
				.abortedStepName())) {
		    // leaving from the shipping orders step needs no confirmation
		    if ("SHIPPING_ORDERS_STEP".equals(event.abortedStepName())) {
                getActivity().finish();
            } else {
                showReallyExitDialog();
            }
		} else {
			mSelectedStep = "SHIPPING_ADDRESS_STEP";
			initWizard(false);
		}
	}
	
	public void onEvent(WizardStepInvalidEvent event) {
        mIsFormValid = false;
	    // Invalidating the menu makes Android call onPrepareOptionsMenu again, which applies the
	    // new validity.
	    getActivity().invalidateOptionsMenu();
	}
	
    public void onEvent(WizardStepValidEvent event) {
        mIsFormValid = true;
	    getActivity().invalidateOptionsMenu();
    }
    
	/**
	 * A named step to reload selects the branch: an orders selection, entry into the sub-wizard,
	 * or a new address type. Without one, the current step decides: the address type step returns
	 * to the main wizard, the details step starts the address check, and any other step hands the
	 * order back to the caller.
	 */
	public void onEvent(WizardFinishEvent event) {
		if (event.getStepNameToBeReloaded() != null) {
            mSelectedStep = event.getStepNameToBeReloaded();
            EpofLog.v(LOGGER, "Reloading Deliver wizard");
            Wizard wizardToBeUpdated = event.getWizardData();
            if ("SHIPPING_ORDERS_STEP".equals(mSelectedStep)) {
                manageNextAfterShippingOrderSelection(wizardToBeUpdated);
            } else if ("SHIPPING_ADDRESS_STEP".equals(mSelectedStep)) {
                initAddressWizard();
            } else if ("SHIPPING_ADDRESS_OPTIONS_STEP".equals(mSelectedStep)) {
                ShippingAddressOptionsWizardStep stepData = (ShippingAddressOptionsWizardStep) wizardToBeUpdated.getStepData(mSelectedStep);
                ShippingAddressOptions shippingAddressOptions = stepData.getShippingAddressOptions();
                // Details are kept only when the address type is unchanged. A different type
                // discards them, so initAddressWizard reseeds them from the order's address.
                if (mShippingAddressOptions != null && mShippingAddressOptions.getAddressType().equals(shippingAddressOptions.getAddressType())) {
                    ShippingAddressDetailsWizardStep detailsStep = (ShippingAddressDetailsWizardStep) wizardToBeUpdated.getStepData("SHIPPING_ADDRESS_DETAILS_STEP");
                    mShippingAddressDetails = detailsStep.getShippingAddressDetails();
                } else {
                    mShippingAddressDetails = null;
                }
                // Stored only after the comparison above, which needs the previous value.
                mShippingAddressOptions = shippingAddressOptions;
                initAddressWizard();
            }
        } else if ("SHIPPING_ADDRESS_OPTIONS_STEP".equals(mWizardView.getCurrentWizardStep().getStepName())) {
            mShippingAddressDetails = null;
            mShippingAddressOptions = null;
            mSelectedStep = "SHIPPING_ADDRESS_STEP";
            initWizard(false);
		} else if ("SHIPPING_ADDRESS_DETAILS_STEP".equals(mWizardView.getCurrentWizardStep().getStepName())) {
			ShippingAddressDetailsWizardStep stepData = (ShippingAddressDetailsWizardStep) event.getWizardData().getStepData("SHIPPING_ADDRESS_DETAILS_STEP");
			mShippingAddressDetails = stepData.getShippingAddressDetails();
			SwissPostBoxAddressDto swissPostBoxAddressDto = new SwissPostBoxAddressDto();
			mShippingAddressDetails.fillSwissPostBoxAddressDto(swissPostBoxAddressDto);
			// Both fill the same DTO, options second, so where both set a field the options value
			// stays.
			mShippingAddressOptions.fillSwissPostBoxAddressDto(swissPostBoxAddressDto);
			// Result is handled in onEvent(SwissPostBoxAddressShippingForOrderAllowedTask.Result).
			SwissPostBoxAddressShippingForOrderAllowedTask_.getInstance_(getActivity()).execute(swissPostBoxAddressDto);
		} else {
            // Finishing a main step other than the address ones returns the edited order to the
            // caller.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EDITED_SHIPPING_ORDER, mShippingOrderDto);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
		}
	}

	/**
	 * New orders (no id) rebuild the wizard, which may fetch the account first. Existing
	 * collection orders get the document assigned on the server. Any other existing order gets the
	 * id added locally and is returned to the caller.
	 */
	private void manageNextAfterShippingOrderSelection(Wizard wizardToBeUpdated) {
		ShippingOrdersWizardStep stepData = (ShippingOrdersWizardStep) wizardToBeUpdated.getStepData(mSelectedStep);
        mShippingOrderDto = stepData.getSelectedShippingOrder();
        if(mShippingOrderDto.getShippingOrderId() == null){
    	    EpofLog.d(LOGGER, "starting wizard for new shipping order");
        	initWizard(true);
        }
        else{
        	EpofLog.d(LOGGER, "document assignment started for existing batch shipping order");
        	if(SwissPostBoxShippingOrderType.Collection.equals(mShippingOrderDto.getType())){
                // Only this document's id is sent; the outcome arrives in
                // onEvent(SwissPostBoxAssignDocumentToShippingOrderTask.Result).
                SwissPostBoxAssignDocumentToShippingOrderTask_.getInstance_(getActivity()).execute(new SwissPostBoxAssignDocumentToShippingOrderTask.Parameter(mShippingOrderDto.getShippingOrderId(), new SwissPostBoxShippingOrdersActionDto(Collections.singletonList(mDocument.getId()))));
        	} else {
        	    EpofLog.d(LOGGER, "opening confirmation view for existing extra shipping order");
        	    if (mDocument != null) {
        	        updateDocumentIdListInShippingOrderDto(); 
        	    }
                Intent returnIntent = new Intent();
                returnIntent.putExtra(EDITED_SHIPPING_ORDER, mShippingOrderDto);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
        	}
        }
	}
	
	public void onEvent(SwissPostBoxAssignDocumentToShippingOrderTask.Result result) {
	    if (!result.isSucceeded()) {
	        showAlertForException(result.getException());
	    } else {
            // Runs when the confirmation alert is acknowledged and ends the activity with
            // RESULT_OK and an intent without extras.
            AlertActionsHandler executeHandler = new AlertActionsHandler() {
                @Override
                public void execute() {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            };

            // The message combines the order type's description and its shipping date in numeric
            // form.
            String alertMessage = getString(R.string.spb_wizard_confirmation_message, getString(mShippingOrderDto.getType().getDescriptionResId()), DateFormatter
                    .getNumericFormattedDate(mShippingOrderDto.getShippingDate()));
            showAlert(getString(R.string.action_deliver_sbp), alertMessage, executeHandler);
	    }
	}
	
	/**
	 * Checks run in a fixed order. An NSA order on the address or a mailbox address is blocked
	 * with an alert that has no handler, so the user stays on the details step. A failed address
	 * check, or an order from-address of type MyPost24 or PickPost, gives a warning the user can
	 * accept or cancel. Otherwise the address is taken.
	 */
	public void onEvent(SwissPostBoxAddressShippingForOrderAllowedTask.Result result) {
		if (!result.isSucceeded()) {
		    // On failure the sub-wizard state is cleared, and the alert handler rebuilds it from
		    // the order's address.
		    mShippingAddressDetails = null;
			mShippingAddressOptions = null;
			showAlert(getString(R.string.info_failure), getString(R.string.generic_error_message), new AlertActionsHandler() {
				@Override
				public void execute() {
					initAddressWizard();
				}
			});
		} else {
            if (!result.getShippingAddressCheck().isNoNsaOrderOnAddress() || !result.getShippingAddressCheck().isNoSwissPostBox()) {
				showAlert(getString(R.string.spb_address_verification_warning), getString(R.string.spb_address_verification_7020_04_R2_failed), null);
			} else if (!result.getShippingAddressCheck().isAddressCheckerPassed()) {
                showCancellableAlert(getString(R.string.spb_address_verification_warning), getString(R.string.spb_address_verification_7020_04_R1_failed), new AlertActionsHandler() {
					@Override
					public void execute() {
                        proceedToNextStepAndUseAddressChecked(result);
					}
                }, getString(R.string.spb_address_verification_next), null, getString(R.string.cancel));
            } else {
                // This compares the order's current from-address, not the address just entered.
                if (mShippingOrderDto.getAddressFrom().getAddressType() == SwissPostBoxAddressType.MyPost24
                        || mShippingOrderDto.getAddressFrom().getAddressType() == SwissPostBoxAddressType.PickPost) {
                    showCancellableAlert(getString(R.string.spb_address_verification_warning), getString(R.string.spb_address_verification_7020_04_R3_failed),
                            new AlertActionsHandler() {
                                @Override
                                public void execute() {
                                    proceedToNextStepAndUseAddressChecked(result);
                                }
                            }, getString(R.string.spb_address_verification_next), null, getString(R.string.cancel));
                } else {
                    proceedToNextStepAndUseAddressChecked(result);
                }
			}
		}
	}

    /**
     * Takes the address returned by the check rather than the one entered, marks it as
     * non-standard, clears the sub-wizard state and rebuilds the main wizard at the address step.
     */
    private void proceedToNextStepAndUseAddressChecked(SwissPostBoxAddressShippingForOrderAllowedTask.Result result) {
        mShippingAddressDetails = null;
        mShippingAddressOptions = null;
        mShippingOrderDto.setAddressFrom(result.getShippingAddressCheck().getAddress());
        mShippingOrderDto.setStandardAddress(false);
        mSelectedStep = "SHIPPING_ADDRESS_STEP";
        initWizard(false);
    }

	/**
	 * Reached after a new order was picked. mSelectedStep still names the orders step, because
	 * initWizard only clears it when it builds, so initWizard(true) advances to the step after the
	 * orders list.
	 */
	public void onEvent(SwissPostBoxGetAccountTask.Result result) {
	    EpofLog.d(LOGGER, "Account received for new shipping order!");
	    if(result.isSucceeded()){
	        mShippingOrderDto.setAccount(result.getResult().getAccountDto());
	        mShippingOrderDto.setProfile(result.getResult().getProfileDto());
	        initWizard(true);
	    }else{
	        showAlertForException(result.getException());
	    }
	}
	
    /**
     * Confirmation before leaving mid-wizard: the positive button, labelled cancel, only closes
     * the dialog, and the neutral button, labelled discard, ends the activity. Because autoDismiss
     * is off, each callback dismisses the dialog itself.
     */
    protected void showReallyExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.action_deliver_sbp))
                .content(getString(R.string.bind_account_cancel_dialog_content))
                .positiveColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.colorAccent)
                .positiveText(R.string.cancel)
                .neutralText(R.string.discard)
                .widgetColorRes(R.color.darkGray)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // The activity finish is requested before the dialog is dismissed.
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });

        MaterialDialog termsDialog = builder.build();
        termsDialog.show();
    }
}
