/*
 * Shows a Swiss Post Box shipping order for review and lets the user save it to the server as a
 * new or changed order. The order is held in mShippingOrderDto, which arrives through
 * initializeScreenAfterFirstWizard or a wizard result. initBaseView renders it into the views and
 * wires editors whose listeners write straight back into that same object. save copies the object
 * into a request and starts an add or modify task. The task outcomes arrive as event-bus onEvent
 * calls while the fragment is resumed, and those handlers end the host activity with a result.
 * mShipingOrderIsEdited tracks unsaved changes so that back navigation can ask before discarding
 * them.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderTarif;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxAddShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxAddShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxCostShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxCostShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxModifyShippingOrderTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxModifyShippingOrderTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
@OptionsMenu(R.menu.confirmation_menu)
public class SwissPostBoxShippingOrderConfirmationFragment extends BaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxShippingOrderConfirmationFragment.class);

    /**
     * Intent extra key used in both directions: the wizard returns the edited order under it, and
     * a successful modify hands the order back to the caller under it.
     */
    public static final String EDITED_SHIPPING_ORDER = "EDITED_SHIPPING_ORDER";

    /**
     * Request code for every wizard launch from this screen; onActivityResult only acts on results
     * carrying this code.
     */
    private static final int STARTING_WIZARD_REQUEST_CODE = 201;

    @ViewById(R.id.spb_docs_cost_overview_status_layout)
    protected View mStatusContainer;

    @ViewById(R.id.spb_docs_cost_overview_status)
    protected TextView mShippingOrderStatus;

    @ViewById(R.id.spb_shipping_cost_overview_container)
    protected View mCostOverviewContainer;

    @ViewById(R.id.spb_docs_cost_overview)
    protected TextView mShippingOrderCostOverview;

    @ViewById(R.id.spb_docs_cost_overview_total)
    protected TextView mShippingOrderCostTotalOverview;

    @ViewById(R.id.spb_docs_cost_text_overview)
    protected TextView mShippingOrderCostTextOverview;

    @ViewById(R.id.spb_shipping_order_date_chosen)
    protected TextView mShippingOrderDate;

    @ViewById(R.id.spb_shipping_order_date_edit_image)
    protected View mShippingOrderDateEditIcon;

    @ViewById(R.id.spb_shipping_order_address)
    protected TextView mShippingOrderAddress;

    @ViewById(R.id.spb_shipping_order_address_edit_image)
    protected View mAddressEditIcon;

    @ViewById(R.id.spb_shipping_order_tarif)
    protected TextView mShippingOrderTariff;

    @ViewById(R.id.spb_shipping_order_number_layout)
    protected View mShippingNumberContainer;

    @ViewById(R.id.spb_shipping_order_tarif_edit_image)
    protected View mTarifEditIcon;

    @ViewById(R.id.spb_shipping_order_number)
    protected TextView mShippingOrderNumber;

    @ViewById(R.id.spb_shipping_border_declaration_checkbox)
    protected CheckBox mShippingCheckBoxBorderDeclaration;

    @ViewById(R.id.spb_shipping_border_declaration_link)
    protected TextView mShippingBorderDeclarationLink;

    @ViewById(R.id.spb_border_declaration_options_layout)
    protected LinearLayout mShippingBorderDeclarationOptionsLayout;

    @ViewById(R.id.border_declaration_layout)
    protected TextInputLayout mBorderDeclarationLayout;

    @ViewById(R.id.border_declaration_value)
    protected EditText mBorderDeclarationValue;

    @ViewById(R.id.spb_shipping_border_declaration_options_telephone_layout)
    protected TextInputLayout mBorderDeclarationTelephoneLayout;

    @ViewById(R.id.spb_shipping_border_declaration_options_telephone)
    protected EditText mBorderDeclarationTelephone;

    @ViewById(R.id.spb_shipping_border_declaration_options_description_layout)
    protected TextInputLayout mBorderDeclarationDescriptionLayout;

    @ViewById(R.id.spb_shipping_border_declaration_options_description)
    protected EditText mBorderDeclarationDescription;

    @ViewById(R.id.spb_shipping_order_border_declaration_layout)
    protected LinearLayout mShippingBorderDeclarationLayout;

    /**
     * The order being shown, changed in place by the checkbox and text listeners, so it always
     * holds the latest user input. It stays null until a caller or a wizard result supplies it.
     */
    public SwissPostBoxShippingOrderDto mShippingOrderDto;

    /**
     * Set whenever the user changes something or a wizard returns an order. Cleared only after a
     * successful add or modify, and it decides whether back navigation shows the confirm-exit
     * dialog.
     */
    protected boolean mShipingOrderIsEdited = false;

    /**
     * The host context cast to the listener interface in onAttachToContext.
     */
    private SwissPostBoxShippingOrderConfirmationFragmentListener mLister;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The save action is shown only for editable orders. With no order loaded yet, the item
        // keeps whatever visibility the menu resource gives it.
        MenuItem menuItem = menu.findItem(R.id.action_save_order_confirmation);
        if (menuItem != null && mShippingOrderDto != null) {
            menuItem.setVisible(mShippingOrderDto.isEditable());
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true when no border declaration is requested, because the customs fields then don't
     * take part in validation.
     */
    private boolean isValidBorderInformationForm() {
        if (mShippingCheckBoxBorderDeclaration.isChecked()) {
            // The non-short-circuit & makes all three validators run even after one fails, so
            // every invalid field shows its error at once instead of only the first.
            return validateOrderDescription() & validateTelephone() & validateValueOfGoods();
        } else {
            return true;
        }
    }

    /**
     * Requires the host to implement the listener interface. A host that does not fails at attach
     * time with a ClassCastException that names the required interface.
     */
    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            mLister = (SwissPostBoxShippingOrderConfirmationFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement "
                    + SwissPostBoxShippingOrderConfirmationFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration makes the onEvent methods below receive task results. It is paired with
        // unregister in onPause, so results are handled only while the fragment is in the
        // foreground.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @OptionsItem(R.id.action_save_order_confirmation)
    protected void save() {
        // Invalid customs fields stop the save here; the validators have already put their error
        // text on the fields.
        if(!isValidBorderInformationForm()){
            return;
        }
        // Built from the current order object, so it carries every edit the listeners have written
        // into it.
        SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto = getSwissPostBoxShippingOrderRequestDto();

        // An order without an id has never been stored, so it is created. Otherwise the existing
        // server order is updated.
        if (mShippingOrderDto.getShippingOrderId() == null) {
            SwissPostBoxAddShippingOrderTask_.getInstance_(getActivity()).execute(swissPostBoxShippingOrderRequestDto);
        } else {
            SwissPostBoxModifyShippingOrderTask_.getInstance_(getActivity()).execute(swissPostBoxShippingOrderRequestDto);
        }
    }

    /**
     * Result of the add task started by save. On success the edited flag is cleared before the
     * alert, so finishing through the alert can't trigger the unsaved-changes dialog.
     */
    public void onEvent(SwissPostBoxAddShippingOrderTask.Result event) {
        if (event.isSucceeded()) {
            mShipingOrderIsEdited = false;
            AlertActionsHandler onClickHandler = new AlertActionsHandler() {
                @Override
                public void execute() {
                    // A new order hands no data back, only RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                }
            };

            // Starts a services read right after a successful add, independent of the alert the
            // user still has to dismiss.
            SwissPostBoxServicesTask_.getInstance_(getActivity()).execute(new SwissPostBoxServicesTask.ReadSwissPostBoxParameters());

            // The alert text uses the type and date from the request that the task carried back,
            // not from the fragment's order, e.g. the type description and a numeric date such as
            // the chosen shipping day.
            SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto = event.getSwissPostBoxShippingOrderRequestDto();
            showAlert(getString(R.string.action_deliver_sbp), getString(R.string.spb_wizard_confirmation_message,
                    getString(swissPostBoxShippingOrderRequestDto.getType().getDescriptionResId()),
                    DateFormatter.getNumericFormattedDate(swissPostBoxShippingOrderRequestDto.getShippingDate())), onClickHandler);
        } else {
            EpofLog.w(LOGGER, "spb shipping add rest call throws an exception", event.getException());
            showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message));
        }
    }

    /**
     * Result of the modify task, handled like the add result, except that the caller gets the
     * updated order back.
     */
    public void onEvent(SwissPostBoxModifyShippingOrderTask.Result event) {
        if (event.isSucceeded()) {
            mShipingOrderIsEdited = false;
            AlertActionsHandler onClickHandler = new AlertActionsHandler() {
                @Override
                public void execute() {
                    Intent returnIntent = new Intent();
                    // Returns the fragment's local order object under EDITED_SHIPPING_ORDER, not a
                    // copy fetched from the server.
                    returnIntent.putExtra(EDITED_SHIPPING_ORDER, mShippingOrderDto);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            };

            SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto = event.getSwissPostBoxShippingOrderRequestDto();
            showAlert(getString(R.string.action_deliver_sbp),
                    getString(R.string.spb_wizard_confirmation_message,
                            getString(swissPostBoxShippingOrderRequestDto.getType().getDescriptionResId()),
                            DateFormatter.getNumericFormattedDate(swissPostBoxShippingOrderRequestDto.getShippingDate())),
                    onClickHandler);
        } else {
            EpofLog.w(LOGGER, "spb shipping modifies rest call throws an exception", event.getException());
            showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message));
        }
    }

    /**
     * Result of the cost task that initBaseView starts for Extra orders. It fills the per-document
     * breakdown, the total and the explanatory text from the same result.
     */
    public void onEvent(SwissPostBoxCostShippingOrderTask.Result event) {
        if (event.isSucceeded()) {
            mShippingOrderCostOverview.setText(SPBShippingUtils.formatCostPerDocuments(event.getResult(), getString(R.string.rabat)));
            mShippingOrderCostTotalOverview.setText(SPBShippingUtils.formatTotalCost(event.getResult()));
            mShippingOrderCostTextOverview.setText(SPBShippingUtils.formatCostTextPerDocuments(getActivity(), event.getResult()));
        } else {
            EpofLog.w(LOGGER, "spb shipping cost rest call throws an exception", event.getException());
            // Without a price the screen can't continue, so a failed cost call ends the activity
            // with RESULT_CANCELED once the alert is confirmed.
            showAlert(getString(R.string.server_problem_title), getString(R.string.server_problem_generic_error),
                    new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            getActivity().setResult(Activity.RESULT_CANCELED, null);
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Renders the order into the views and wires the edit listeners. It runs after view binding
     * and again from onActivityResult and initializeScreenAfterFirstWizard whenever a new order
     * object arrives.
     */
    @AfterViews
    void initBaseView() {
        // When the views are first bound, the order may not be set yet. The method then does
        // nothing, and a later call with an order does the rendering.
        if (mShippingOrderDto == null) {
            return;
        }

        // Only Extra orders show a cost overview, and their price is requested from the server
        // here. The texts are filled in later by the cost onEvent.
        if (SwissPostBoxShippingOrderType.Extra.equals(mShippingOrderDto.getType())) {
            SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto = getSwissPostBoxShippingOrderRequestDto();
            SwissPostBoxCostShippingOrderTask_.getInstance_(getActivity()).execute(swissPostBoxShippingOrderRequestDto);
            mCostOverviewContainer.setVisibility(View.VISIBLE);
        } else {
            mCostOverviewContainer.setVisibility(View.GONE);
        }

        // The status row appears only once the order has a state, which a never-saved order may
        // lack.
        if (mShippingOrderDto.getState() != null) {
            mShippingOrderStatus.setText(getString(mShippingOrderDto.getState().getDescriptionResId()));
            mStatusContainer.setVisibility(View.VISIBLE);
        } else {
            mStatusContainer.setVisibility(View.GONE);
        }

        mShippingOrderDate.setText(mShippingOrderDto != null && mShippingOrderDto.getShippingDate() !=null ? DateFormatter.getNumericFormattedDate(mShippingOrderDto.getShippingDate()) :"");
        // On editable orders, tapping the date reopens the wizard directly at the options step, in
        // editing mode and without prev/next buttons. The edited order comes back through
        // onActivityResult.
        if (mShippingOrderDto.isEditable()) {
            mShippingOrderDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwissPostBoxShippingWizardActivity_.intent(SwissPostBoxShippingOrderConfirmationFragment.this).mShippingOrderDto(mShippingOrderDto).mSelectedStep(
                            "SHIPPING_OPTIONS_STEP").mHidePrevNextButtons(true)
                            .mEditing(true).startForResult(STARTING_WIZARD_REQUEST_CODE);
                }
            });
        } else {
            // Removing the listener matters on re-render, in case an earlier render of an editable
            // order set one.
            mShippingOrderDate.setOnClickListener(null);
        }
        mShippingOrderDateEditIcon.setVisibility(mShippingOrderDto.isEditable() ? View.VISIBLE : View.GONE);

        // The shown address follows the same standard-versus-from choice that is used below to
        // decide between domestic and abroad handling.
        if (mShippingOrderDto.isStandardAddress()) {
            mShippingOrderAddress.setText(SPBShippingUtils.formatAddress(mShippingOrderDto.getStandardDeliveryAddress()));
        } else {
            mShippingOrderAddress.setText(SPBShippingUtils.formatAddress(mShippingOrderDto.getAddressFrom()));
        }
        // The address row opens the wizard at the address step, using the same launch pattern as
        // the date row.
        if (mShippingOrderDto.isEditable()) {
            mShippingOrderAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwissPostBoxShippingWizardActivity_.intent(SwissPostBoxShippingOrderConfirmationFragment.this).mShippingOrderDto(mShippingOrderDto).mSelectedStep(
                            "SHIPPING_ADDRESS_STEP").mHidePrevNextButtons(true)
                            .mEditing(true).startForResult(STARTING_WIZARD_REQUEST_CODE);
                }
            });
        } else {
            mShippingOrderAddress.setOnClickListener(null);
        }
        mAddressEditIcon.setVisibility(mShippingOrderDto.isEditable() ? View.VISIBLE : View.GONE);

        // Only stored orders have a number to show.
        if (mShippingOrderDto.getShippingOrderId() == null) {
            mShippingNumberContainer.setVisibility(View.GONE);
        } else {
            mShippingOrderNumber.setText(mShippingOrderDto.getShippingOrderId() == null ? "" : mShippingOrderDto.getShippingOrderId().toString());
            mShippingNumberContainer.setVisibility(View.VISIBLE);
        }
        // The address that decides domestic versus abroad: the standard delivery address or the
        // order's own from-address, depending on isStandardAddress.
        SwissPostBoxAddressDto deliveryAddress;
        if (mShippingOrderDto.isStandardAddress()) {
            deliveryAddress = mShippingOrderDto.getStandardDeliveryAddress();
        } else {
            deliveryAddress = mShippingOrderDto.getAddressFrom();
        }
        // Only an explicit TRUE takes the domestic branch. Any other value is handled as a
        // shipment abroad.
        if (Boolean.TRUE.equals(deliveryAddress.isSwiss())) {
            mShippingOrderTariff.setText(getTarifText(deliveryAddress.isSwiss(), mShippingOrderDto.getTarif()));
            if(mShippingOrderDto.isEditable()) {
                mShippingOrderTariff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SwissPostBoxShippingWizardActivity_.intent(SwissPostBoxShippingOrderConfirmationFragment.this).mShippingOrderDto(mShippingOrderDto).mSelectedStep(
                                "SHIPPING_OPTIONS_STEP").mHidePrevNextButtons(true)
                                .mEditing(true).startForResult(STARTING_WIZARD_REQUEST_CODE);
                    }
                });
            } else {
                mShippingOrderTariff.setOnClickListener(null);
            }

            mTarifEditIcon.setVisibility(mShippingOrderDto.isEditable() ? View.VISIBLE : View.GONE);

            // Domestic shipments need no customs data, so both border declaration sections are
            // hidden.
            mShippingBorderDeclarationLayout.setVisibility(View.GONE);
            mShippingBorderDeclarationOptionsLayout.setVisibility(View.GONE);
        } else {
            // Abroad branch: the tariff text comes from the abroad strings, and the customs
            // declaration section is set up below.
            mShippingOrderTariff.setText(getTarifText(deliveryAddress.isSwiss(), mShippingOrderDto.getTarif()));
            if(mShippingOrderDto.isEditable()) {
                mShippingOrderTariff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SwissPostBoxShippingWizardActivity_.intent(SwissPostBoxShippingOrderConfirmationFragment.this).mShippingOrderDto(mShippingOrderDto).mSelectedStep(
                                "SHIPPING_OPTIONS_STEP").mHidePrevNextButtons(true)
                                .mEditing(true).startForResult(STARTING_WIZARD_REQUEST_CODE);
                    }
                });
            } else {
                mShippingOrderTariff.setOnClickListener(null);
            }

            mTarifEditIcon.setVisibility(mShippingOrderDto.isEditable() ? View.VISIBLE : View.GONE);

            // The link pattern is the label's whole current text, paired with the configured
            // declaration URL.
            SPBShippingUtils.addLinks(mShippingBorderDeclarationLink, getPatternFromBorderDeclarationLinkLabel(mShippingBorderDeclarationLink),
                    getString(R.string.spb_shipping_border_declaration_link_url));
            // A non-editable order shows the checkbox state but can't change it.
            mShippingCheckBoxBorderDeclaration.setEnabled(mShippingOrderDto.isEditable());
            // The checkbox is the inverse of the accepted flag: accepted customs confirmation
            // leaves it unchecked with the options hidden, and otherwise it is checked and the
            // options are shown. Setting this before the listener below is attached keeps the
            // first render from counting as a user edit.
            if(mShippingOrderDto.isCustomsConfirmationAccepted()) {
                mShippingCheckBoxBorderDeclaration.setChecked(false);
                mShippingBorderDeclarationOptionsLayout.setVisibility(View.GONE);
            } else {
                mShippingBorderDeclarationOptionsLayout.setVisibility(View.VISIBLE);
                mShippingCheckBoxBorderDeclaration.setChecked(true);
            }
            if(mShippingOrderDto.isEditable()) {
                mShippingCheckBoxBorderDeclaration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // A checked box means a border declaration is given, so the customs confirmation is not accepted
                        mShippingOrderDto.setCustomsConfirmationAccepted(!checked);
                        // Toggling counts as a change even if the user toggles back, so leaving
                        // will then ask for confirmation.
                        mShipingOrderIsEdited = true;
                        mShippingBorderDeclarationOptionsLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                        if(checked) {
                            // Re-checking restores the field texts from the order. Each setText
                            // fires the watchers below, which write the values back and
                            // revalidate.
                            mBorderDeclarationTelephone.setText(mShippingOrderDto.getReceiverTelephoneNumber() == null ? "" : mShippingOrderDto.getReceiverTelephoneNumber());
                            mBorderDeclarationDescription.setText(mShippingOrderDto.getOrderDescription() == null ? "" : mShippingOrderDto.getOrderDescription());
                            mBorderDeclarationValue.setText(mShippingOrderDto.getValueOfGoods() != null ? mShippingOrderDto.getValueOfGoods() : "");
                        } else {
                            // Clearing the fields fires their watchers, which store empty strings
                            // in the order. The null setters run afterwards so that these three
                            // values end up null rather than empty.
                            mBorderDeclarationValue.setText("");
                            mBorderDeclarationTelephone.setText("");
                            mBorderDeclarationDescription.setText("");

                            mShippingOrderDto.setBorderDeclaration(null);
                            mShippingOrderDto.setReceiverTelephoneNumber(null);
                            mShippingOrderDto.setValueOfGoods(null);

                        }
                    }
                });
            }

            // The initial text is set before the watcher is added, so filling the field on render
            // does not mark the order as edited.
            mBorderDeclarationValue.setText(mShippingOrderDto.getValueOfGoods() == null ? "" : mShippingOrderDto.getValueOfGoods());
            mBorderDeclarationValue.setEnabled(mShippingOrderDto.isEditable());
            // Each keystroke stores the raw text in the order, marks it edited and revalidates at
            // once, so the error state follows the input live.
            mBorderDeclarationValue.addTextChangedListener(new AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    mShippingOrderDto.setValueOfGoods(editable.toString());
                    mShipingOrderIsEdited = true;
                    validateValueOfGoods();
                }
            });

            // Telephone field, set up like the value field: fill first, then attach the writing
            // and validating watcher.
            mBorderDeclarationTelephone.setText(mShippingOrderDto.getReceiverTelephoneNumber() == null ? "" : mShippingOrderDto.getReceiverTelephoneNumber());
            mBorderDeclarationTelephone.setEnabled(mShippingOrderDto.isEditable());
            mBorderDeclarationTelephone.addTextChangedListener(new AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    mShippingOrderDto.setReceiverTelephoneNumber(editable.toString());
                    mShipingOrderIsEdited = true;
                    validateTelephone();
                }
            });
            // Description field, set up the same way; its watcher validates through
            // validateOrderDescription.
            mBorderDeclarationDescription.setText(mShippingOrderDto.getOrderDescription() != null ? mShippingOrderDto.getOrderDescription() : "");
            mBorderDeclarationDescription.setEnabled(mShippingOrderDto.isEditable());
            mBorderDeclarationDescription.addTextChangedListener(new AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    mShippingOrderDto.setOrderDescription(editable.toString());
                    mShipingOrderIsEdited = true;
                    validateOrderDescription();
                }
            });
        }
    }

    /**
     * Copies the fields the server needs from the current order into a new request. It is used
     * both for saving and for the Extra cost query.
     */
    private SwissPostBoxShippingOrderRequestDto getSwissPostBoxShippingOrderRequestDto() {
        SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto = new SwissPostBoxShippingOrderRequestDto();
        SwissPostBoxAddressDto addressFrom = mShippingOrderDto.getAddressFrom();
        // Without a from-address on the order, the account's delivery address is sent instead.
        if (addressFrom != null) {
            swissPostBoxShippingOrderRequestDto.setAddressFrom(addressFrom);
        } else {
            swissPostBoxShippingOrderRequestDto.setAddressFrom(mShippingOrderDto.getAccount().getDeliveryAddress());
        }
        swissPostBoxShippingOrderRequestDto.setCustomsConfirmationAccepted(mShippingOrderDto.isCustomsConfirmationAccepted());
        swissPostBoxShippingOrderRequestDto.setDocumentIdsToAdd(mShippingOrderDto.getDocumentIdsToAdd());
        swissPostBoxShippingOrderRequestDto.setItemCount(mShippingOrderDto.getItemCount());
        swissPostBoxShippingOrderRequestDto.setShippingOrderId(mShippingOrderDto.getShippingOrderId());
        swissPostBoxShippingOrderRequestDto.setState(mShippingOrderDto.getState());
        swissPostBoxShippingOrderRequestDto.setTarif(mShippingOrderDto.getTarif());
        swissPostBoxShippingOrderRequestDto.setType(mShippingOrderDto.getType());

        // The customs fields are copied as they stand, so after the checkbox is unchecked the
        // request carries the nulls set by its listener.
        swissPostBoxShippingOrderRequestDto.setBorderDeclaration(mShippingOrderDto.getBorderDeclaration());
        swissPostBoxShippingOrderRequestDto.setValueOfGoods(mShippingOrderDto.getValueOfGoods());

        swissPostBoxShippingOrderRequestDto.setReceiverTelephoneNumber(mShippingOrderDto.getReceiverTelephoneNumber());
        swissPostBoxShippingOrderRequestDto.setShippingDate(mShippingOrderDto.getShippingDate());
        swissPostBoxShippingOrderRequestDto.setCommunicatedShippingDate(mShippingOrderDto.getCommunicatedShippingDate());
        swissPostBoxShippingOrderRequestDto.setTrackingInfo(mShippingOrderDto.getTrackingInfo());
        swissPostBoxShippingOrderRequestDto.setOrderDescription(mShippingOrderDto.getOrderDescription());
        return swissPostBoxShippingOrderRequestDto;
    }

    /**
     * Checks the stored value of goods with the shared utility rule. It shows or clears the
     * invalid_value error on its input layout and returns the verdict. The rule sees exactly what
     * the watcher last stored, including an empty string.
     */
    private boolean validateValueOfGoods() {
        boolean result = SPBShippingUtils.isValidCustomDeclarationAmount(mShippingOrderDto.getValueOfGoods());
        if (result) {
            mBorderDeclarationLayout.setErrorEnabled(false);
            mBorderDeclarationLayout.setError(null);
        } else {
            mBorderDeclarationLayout.setErrorEnabled(true);
            mBorderDeclarationLayout.setError(getString(R.string.invalid_value));
        }
        return result;
    }

    /**
     * The same pattern for the receiver telephone number and its own layout.
     */
    private boolean validateTelephone() {
        boolean result = SPBShippingUtils.isValidCustomDeclarationTelephone(mShippingOrderDto.getReceiverTelephoneNumber());
        if (result) {
            mBorderDeclarationTelephoneLayout.setErrorEnabled(false);
            mBorderDeclarationTelephoneLayout.setError(null);
        } else {
            mBorderDeclarationTelephoneLayout.setErrorEnabled(true);
            mBorderDeclarationTelephoneLayout.setError(getString(R.string.invalid_value));
        }
        return result;
    }

    /**
     * The same pattern for the order description and its own layout.
     */
    private boolean validateOrderDescription() {
        boolean result = SPBShippingUtils.isValidCustomDeclarationDescription(mShippingOrderDto.getOrderDescription());
        if (result) {
            mBorderDeclarationDescriptionLayout.setErrorEnabled(false);
            mBorderDeclarationDescriptionLayout.setError(null);
        } else {
            mBorderDeclarationDescriptionLayout.setErrorEnabled(true);
            mBorderDeclarationDescriptionLayout.setError(getString(R.string.invalid_value));
        }
        return result;
    }

    /**
     * Maps tariff and destination to one of six display strings, e.g. Priority with isSwiss false
     * gives spb_shipping_tarif_priority_abroad. A null or unmatched tariff falls through to an
     * empty string.
     */
    private String getTarifText(boolean isSwiss, SwissPostBoxShippingOrderTarif tarif) {
        if (isSwiss) {
            if (SwissPostBoxShippingOrderTarif.Economy.equals(tarif)) {
                return getString(R.string.spb_shipping_tarif_economy_swiss);
            } else if (SwissPostBoxShippingOrderTarif.Priority.equals(tarif)) {
                return getString(R.string.spb_shipping_tarif_priority_swiss);
            } else if (SwissPostBoxShippingOrderTarif.Urgent.equals(tarif)) {
                return getString(R.string.spb_shipping_tarif_urgent_swiss);
            }
        } else {
            if (SwissPostBoxShippingOrderTarif.Economy.equals(tarif)) {
                return getString(R.string.spb_shipping_tarif_economy_abroad);
            } else if (SwissPostBoxShippingOrderTarif.Priority.equals(tarif)) {
                return getString(R.string.spb_shipping_tarif_priority_abroad);
            } else if (SwissPostBoxShippingOrderTarif.Urgent.equals(tarif)) {
                return getString(R.string.spb_shipping_tarif_urgent_abroad);
            }
        }

        return "";
    }

    /**
     * Returns the label's current text, which initBaseView passes to addLinks as the pattern.
     */
    private String getPatternFromBorderDeclarationLinkLabel(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * A second after-views hook that turns on the options menu, which onPrepareOptionsMenu then
     * adjusts to the order's editability.
     */
    @AfterViews
    void afterViewInitialized() {
        setHasOptionsMenu(true);
    }

    /**
     * Returns true in every case, after handleBackNavigation has decided whether to leave directly
     * or ask first.
     */
    @Override
    public boolean onBackPressed(){
        handleBackNavigation();

        return true;
    }

    /**
     * The toolbar home button takes the same route as the back key.
     */
    @OptionsItem(android.R.id.home)
    protected void onHomeClick() {
        handleBackNavigation();
    }

    /**
     * Leaves at once with RESULT_CANCELED when nothing is unsaved. Otherwise the user is asked
     * whether to keep editing, save or discard.
     */
    private void handleBackNavigation(){
        if (mShipingOrderIsEdited) {
            showReallyExitDialog();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED, null);
            getActivity().finish();
        }
    }

    /**
     * Builds the unsaved-changes dialog. Because autoDismiss is off, each button callback
     * dismisses the dialog itself.
     */
    protected void showReallyExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.action_deliver_sbp))
                .content(getString(R.string.bind_account_cancel_dialog_content))
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .neutralColorRes((R.color.colorAccent))
                .positiveText(R.string.cancel)
                .neutralText(R.string.discard)
                .widgetColorRes(R.color.darkGray)
                .autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The positive button is labelled cancel and only closes the dialog,
                        // leaving the user on the screen.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Save may still stop on invalid customs fields. The dialog closes either
                        // way, and a successful save finishes through the task result alert.
                        save();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Discard drops all edits and ends the activity with RESULT_CANCELED.
                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });
        // The save button is added only when the utility rule accepts the order, so an incomplete
        // order can only be kept or discarded.
        if (SPBShippingUtils.isValidSwissPostBoxShippingOrderDto(mShippingOrderDto)) {
            builder.negativeText(R.string.save);
        }
        builder.build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only wizard launches from this screen are handled. A result without the order extra,
        // such as a wizard left without returning one, changes nothing.
        if (requestCode == STARTING_WIZARD_REQUEST_CODE) {
            if(data != null && data.hasExtra(EDITED_SHIPPING_ORDER)) {
                mShipingOrderIsEdited = true;
                // The returned order replaces the current one, counts as an unsaved change and is
                // rendered again from scratch.
                mShippingOrderDto = (SwissPostBoxShippingOrderDto) data.getSerializableExtra(EDITED_SHIPPING_ORDER);
                initBaseView();
            }
        }
    }

    /**
     * Entry point for a host that has just finished the first wizard pass. The order is marked
     * edited because it has not been saved yet, and the views must already be bound since
     * initBaseView writes to them.
     */
    public void initializeScreenAfterFirstWizard(SwissPostBoxShippingOrderDto shippingOrderDto) {
        mShipingOrderIsEdited = true;
        mShippingOrderDto = shippingOrderDto;
        initBaseView();
    }

    /**
     * Marker interface with no methods that the host context must implement so that
     * onAttachToContext accepts it.
     */
    public interface SwissPostBoxShippingOrderConfirmationFragmentListener {

    }
}
