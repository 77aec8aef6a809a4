/*
 * Wires up the shipping-order confirmation screen: its views, its arguments, its saved state and
 * its options menu, each at the matching Android lifecycle point. onCreate runs init_, which
 * registers this object as view listener, takes the order DTO from the arguments, lets saved state
 * override it and turns on the options menu. onCreateView keeps the superclass view or inflates
 * the confirmation layout. onViewCreated then fires onViewChanged, which binds every widget field
 * and calls initBaseView and afterViewInitialized. onDestroyView drops all view references, and
 * FragmentBuilder_ creates instances that carry the DTO as a serializable argument.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxShippingOrderConfirmationFragment_
    extends SwissPostBoxShippingOrderConfirmationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One Bundle key is used for the builder argument, for argument injection and for saved state,
     * so the DTO is stored and read under the same name in all three places.
     */
    public final static String M_SHIPPING_ORDER_DTO_ARG = "mShippingOrderDto";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that the registerOnViewChangedListener call
        // inside init_ attaches to it. The previous notifier is put back after super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the DTO and the edit flag are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a view and again after onDestroyView, so a
        // lookup outside that window yields null.
        return((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. The layout is inflated only when it returns
        // null, with attachToRoot false so that the container adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swisspostbox_shipping_order_confirmation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view hierarchy be released while the
        // fragment instance itself lives on, for example on the back stack.
        contentView_ = null;
        mShippingOrderCostOverview = null;
        mShippingOrderCostTextOverview = null;
        mShippingOrderCostTotalOverview = null;
        mShippingOrderDate = null;
        mShippingOrderDateEditIcon = null;
        mShippingOrderStatus = null;
        mShippingOrderTariff = null;
        mTarifEditIcon = null;
        mShippingOrderNumber = null;
        mShippingOrderAddress = null;
        mAddressEditIcon = null;
        mShippingBorderDeclarationLayout = null;
        mShippingBorderDeclarationLink = null;
        mShippingCheckBoxBorderDeclaration = null;
        mShippingBorderDeclarationOptionsLayout = null;
        mBorderDeclarationLayout = null;
        mBorderDeclarationValue = null;
        mBorderDeclarationTelephoneLayout = null;
        mBorderDeclarationTelephone = null;
        mBorderDeclarationDescriptionLayout = null;
        mBorderDeclarationDescription = null;
        mStatusContainer = null;
        mShippingNumberContainer = null;
        mCostOverviewContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Saved state is applied after the arguments, so after recreation the saved DTO replaces
        // the argument value. On first creation savedInstanceState is null and the argument value
        // stands.
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification comes after super.onViewCreated, so the widget fields are bound only after
        // the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SwissPostBoxShippingOrderConfirmationFragment_.FragmentBuilder_ builder() {
        return new SwissPostBoxShippingOrderConfirmationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_. An id that is absent from
        // the layout leaves its field null.
        mShippingOrderCostOverview = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_order_cost_overview));
        mShippingOrderCostTextOverview = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_order_cost_text_overview));
        mShippingOrderCostTotalOverview = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_order_cost_total_overview));
        mShippingOrderDate = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_order_date));
        mShippingOrderDateEditIcon = hasViews.internalFindViewById(R.id.spb_shipping_order_date_edit_icon);
        mShippingOrderStatus = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_order_status));
        mShippingOrderTariff = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_tariff));
        mTarifEditIcon = hasViews.internalFindViewById(R.id.spb_shipping_tariff_edit_icon);
        mShippingOrderNumber = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_number));
        mShippingOrderAddress = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_address));
        mAddressEditIcon = hasViews.internalFindViewById(R.id.spb_shipping_address_edit_icon);
        mShippingBorderDeclarationLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_layout));
        mShippingBorderDeclarationLink = ((TextView) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_link));
        mShippingCheckBoxBorderDeclaration = ((CheckBox) hasViews.internalFindViewById(R.id.spb_shipping_checkBox_border_declaration));
        mShippingBorderDeclarationOptionsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_options_layout));
        mBorderDeclarationLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_value_layout));
        mBorderDeclarationValue = ((EditText) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_value));
        mBorderDeclarationTelephoneLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_telephone_layout));
        mBorderDeclarationTelephone = ((EditText) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_telephone));
        mBorderDeclarationDescriptionLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_description_layout));
        mBorderDeclarationDescription = ((EditText) hasViews.internalFindViewById(R.id.spb_shipping_border_declaration_description));
        mStatusContainer = hasViews.internalFindViewById(R.id.spb_shipping_order_status_layout);
        mShippingNumberContainer = hasViews.internalFindViewById(R.id.spb_shipping_number_layout);
        mCostOverviewContainer = hasViews.internalFindViewById(R.id.spb_shipping_order_cost_overview_layout);
        // These two calls come only after every field above has been assigned, so both can rely on
        // the bound widgets.
        initBaseView();
        afterViewInitialized();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // If there are no arguments or the key is missing, mShippingOrderDto is left as it was.
        if (args!= null) {
            if (args.containsKey(M_SHIPPING_ORDER_DTO_ARG)) {
                mShippingOrderDto = ((SwissPostBoxShippingOrderDto) args.getSerializable(M_SHIPPING_ORDER_DTO_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The confirmation menu is inflated before the superclass call, so the superclass sees
        // these items in the menu.
        inflater.inflate(R.menu.menu_swisspostbox_shipping_order_confirmation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The save action and the toolbar home button are handled here, and returning true marks
        // the item as consumed. Any other item id goes to the superclass.
        if (itemId == R.id.action_save_order_confirmation) {
            save();
            return true;
        }
        if (itemId == android.R.id.home) {
            onHomeClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(M_SHIPPING_ORDER_DTO_ARG, mShippingOrderDto);
        // The edit flag uses its own literal key, which must match the key read in
        // restoreSavedInstanceState_.
        outState.putBoolean("mShipingOrderIsEdited", mShipingOrderIsEdited);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Bundle.getSerializable returns null for a missing key and getBoolean returns false, so a
        // bundle without these entries resets both fields.
        mShippingOrderDto = ((SwissPostBoxShippingOrderDto) savedInstanceState.getSerializable(M_SHIPPING_ORDER_DTO_ARG));
        mShipingOrderIsEdited = savedInstanceState.getBoolean("mShipingOrderIsEdited");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SwissPostBoxShippingOrderConfirmationFragment_.FragmentBuilder_, SwissPostBoxShippingOrderConfirmationFragment>
    {


        @Override
        public SwissPostBoxShippingOrderConfirmationFragment build() {
            // build always creates this subclass, so the lifecycle wiring above applies even
            // though the declared return type is the base fragment. args is the builder's bundle
            // of collected arguments.
            SwissPostBoxShippingOrderConfirmationFragment_ fragment_ = new SwissPostBoxShippingOrderConfirmationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SwissPostBoxShippingOrderConfirmationFragment_.FragmentBuilder_ mShippingOrderDto(SwissPostBoxShippingOrderDto mShippingOrderDto) {
            // The DTO goes under the same key that injectFragmentArguments_ reads, and the method
            // returns this so calls can be chained before build.
            args.putSerializable(M_SHIPPING_ORDER_DTO_ARG, mShippingOrderDto);
            return this;
        }

    }

}
