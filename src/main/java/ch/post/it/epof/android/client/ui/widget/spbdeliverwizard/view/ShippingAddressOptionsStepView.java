/*
 * Lets the user pick a destination country (Swiss or abroad), a private or company recipient and
 * an address type, all stored in the shared ShippingAddressOptions model held in
 * mShippingAddressOptions. setShippingAddressOptions must run before any click or focus, because
 * every handler reads that model. Country and recipient clicks change the model and then call
 * refreshOptions, which rebuilds every button's checked state and visibility from the model.
 * Address-type clicks only change the model. Each path ends in presenter.validateShippingAddress,
 * as does focusing the step.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressType;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptionsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter.ShippingAddressOptionsStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

/**
 * The {@link ShippingAddressOptionsStepView} view is used to choose a package shipping options.
 */
public class ShippingAddressOptionsStepView extends BaseWizardStepView<IShippingAddressOptionsStepView, ShippingAddressOptionsStepPresenter, ShippingAddressOptionsWizardStep> implements IShippingAddressOptionsStepView {

    /**
     * Checked states of these buttons are set from the model in refreshOptions rather than kept on
     * their own, so the model is the single source of the selection.
     */
    private RadioButton mOptionCountrySwiss;
    private RadioButton mOptionCountryAbroad;
    private RadioButton mOptionPrivate;
    private RadioButton mOptionCompany;
    private RadioButton mAddressTypeNormal;
    private RadioButton mAddressTypePoBox;
    private RadioButton mAddressTypePosteRestante;
    private RadioButton mAddressTypePickPost;
    private RadioButton mAddressTypeMyPost24;
    /**
     * Null until setShippingAddressOptions is called; a click or refresh before that throws a
     * NullPointerException.
     */
    private ShippingAddressOptions mShippingAddressOptions;

    public ShippingAddressOptionsStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShippingAddressOptionsStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ShippingAddressOptionsStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public ShippingAddressOptionsStepView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initializeViews(context);
    }

    /**
     * Called from every constructor: inflates the step layout into this view, then looks up each
     * radio button and attaches a handler that writes the tapped choice into the model.
     */
    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_spb_shipping_order_wizard_shipping_address_options_step, this);

        mOptionCountrySwiss = (RadioButton) findViewById(R.id.spb_shipping_address_option_country_swiss);
        mOptionCountrySwiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing country resets the address type to Normal, since PoBox, PosteRestante
                // and PickPost are hidden abroad. For example, with PoBox chosen, tapping abroad
                // sets Normal, and refreshOptions then hides PoBox and checks Normal.
                mShippingAddressOptions.setSwiss(true);
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.Normal);
                refreshOptions();
            }
        });
        mOptionCountryAbroad = (RadioButton) findViewById(R.id.spb_shipping_address_option_country_abroad);
        mOptionCountryAbroad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShippingAddressOptions.setSwiss(false);
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.Normal);
                refreshOptions();
            }
        });
        mOptionPrivate = (RadioButton) findViewById(R.id.spb_shipping_address_option_private);
        mOptionPrivate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the company flag changes; refreshOptions re-checks both recipient buttons
                // so exactly one of them shows as checked.
                mShippingAddressOptions.setCompany(false);
                refreshOptions();
            }
        });
        mOptionCompany = (RadioButton) findViewById(R.id.spb_shipping_address_option_company);
        mOptionCompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShippingAddressOptions.setCompany(true);
                refreshOptions();
            }
        });
        mAddressTypeNormal = (RadioButton) findViewById(R.id.spb_shipping_address_option_address_types_normal);
        mAddressTypeNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address-type clicks skip refreshOptions because no visibility depends on the
                // address type; the model is updated and then validated.
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.Normal);
                presenter.validateShippingAddress(mShippingAddressOptions);
            }
        });
        mAddressTypePoBox = (RadioButton) findViewById(R.id.spb_shipping_address_option_address_types_pobox);
        mAddressTypePoBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.PoBox);
                presenter.validateShippingAddress(mShippingAddressOptions);
            }
        });
        mAddressTypePosteRestante = (RadioButton) findViewById(R.id.spb_shipping_address_option_address_types_posterestante);
        mAddressTypePosteRestante.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.PosteRestante);
                presenter.validateShippingAddress(mShippingAddressOptions);
            }
        });
        mAddressTypePickPost = (RadioButton) findViewById(R.id.spb_shipping_address_option_address_types_pickpost);
        mAddressTypePickPost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.PickPost);
                presenter.validateShippingAddress(mShippingAddressOptions);
            }
        });
        mAddressTypeMyPost24 = (RadioButton) findViewById(R.id.spb_shipping_address_option_address_types_mypost24);
        mAddressTypeMyPost24.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShippingAddressOptions.setAddressType(SwissPostBoxAddressType.MyPost24);
                presenter.validateShippingAddress(mShippingAddressOptions);
            }
        });
    }

    @Override
    public ShippingAddressOptionsStepPresenter createPresenter() {
        // The presenter is built on the application event bus.
        return new ShippingAddressOptionsStepPresenter(EpofApplication.getEventBus());
    }

    @Override
    public void setShippingAddressOptions(ShippingAddressOptions shippingAddressOptions) {
        // Stores the model by reference, so later clicks change the caller's object, then renders
        // it and validates it.
        mShippingAddressOptions = shippingAddressOptions;

        refreshOptions();
    }

    /**
     * Derives the whole UI from the model and validates the result; visibility depends only on the
     * country choice.
     */
    private void refreshOptions() {
        // A missing Swiss flag counts as Swiss, while a missing company flag counts as private.
        // For example, a new model with both flags null shows Swiss and private checked.
        boolean isSwiss = mShippingAddressOptions.isSwiss() == null || mShippingAddressOptions.isSwiss();
        boolean isCompany = Boolean.TRUE.equals(mShippingAddressOptions.isCompany());

        mOptionCountrySwiss.setChecked(isSwiss);
        mOptionCountryAbroad.setChecked(!isSwiss);
        mOptionPrivate.setChecked(!isCompany);
        mOptionCompany.setChecked(isCompany);
        mAddressTypeNormal.setVisibility(View.VISIBLE);
        // Normal is also checked when no address type is set, so an empty model starts on Normal.
        mAddressTypeNormal.setChecked(SwissPostBoxAddressType.Normal.equals(mShippingAddressOptions.getAddressType()) || mShippingAddressOptions.getAddressType() == null);
        // PoBox, PosteRestante and PickPost are offered only for Swiss addresses.
        mAddressTypePoBox.setVisibility(isSwiss ? View.VISIBLE : View.GONE);
        mAddressTypePoBox.setChecked(SwissPostBoxAddressType.PoBox.equals(mShippingAddressOptions.getAddressType()));
        mAddressTypePosteRestante.setVisibility(isSwiss ? View.VISIBLE : View.GONE);
        mAddressTypePosteRestante.setChecked(SwissPostBoxAddressType.PosteRestante.equals(mShippingAddressOptions.getAddressType()));
        mAddressTypePickPost.setVisibility(isSwiss ? View.VISIBLE : View.GONE);
        mAddressTypePickPost.setChecked(SwissPostBoxAddressType.PickPost.equals(mShippingAddressOptions.getAddressType()));
        // MyPost24 visibility reads the Swiss button's checked state rather than isSwiss, so it
        // relies on setChecked(isSwiss) having run above; reordering these lines would show a
        // stale state.
        mAddressTypeMyPost24.setVisibility(mOptionCountrySwiss.isChecked() ? View.VISIBLE : View.GONE);
        mAddressTypeMyPost24.setChecked(SwissPostBoxAddressType.MyPost24.equals(mShippingAddressOptions.getAddressType()));

        // Validation runs after every refresh, including the first render from
        // setShippingAddressOptions.
        presenter.validateShippingAddress(mShippingAddressOptions);
    }

    @Override
    public void onFocusStep() {
        // Revalidates the current model whenever the wizard brings this step into focus.
        getPresenter().validateShippingAddress(mShippingAddressOptions);
    }

}
