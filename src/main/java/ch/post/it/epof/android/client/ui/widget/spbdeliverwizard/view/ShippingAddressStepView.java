/*
 * Offers a choice between a standard address and an "other" address for a Swiss Post Box shipping
 * order, marking the chosen one with a check image. setSwissPostBoxShippingOrderDto must run
 * first. It reads the other address from the order's addressFrom and the standard address from the
 * account or profile, putting empty DTOs in place of missing ones. For foreign addresses it starts
 * a country lookup, then selects and validates. Tapping a container flips the order's
 * standardAddress flag and revalidates, showCountry replaces ISO codes with country names in the
 * shown text, and updateStepData copies the other address back into the order.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.tasks.SearchCountryTask_;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter.ShippingAddressStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The ShippingAddressStepView view is used to display a SwissPostBoxShippingOrder shipping addresses.
 */

public class ShippingAddressStepView extends BaseWizardStepView<IShippingAddressStepView, ShippingAddressStepPresenter, ShippingAddressWizardStep> implements IShippingAddressStepView {

    private TextView shippingOtherAddressText;
    private TextView shippingStandardAddressText;

    private ImageView shippingOtherAddressCheck;
    private ImageView shippingStandardAddressCheck;

    /**
     * Edit button for the other address; it is visible only while the other address is selected.
     */
    private FloatingActionButton floatingActionButton;

    /**
     * The order's standardAddress flag is the selection state; the check images and the edit
     * button follow it.
     */
    private SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;
    private SwissPostBoxAddressDto mSwissPostBoxStandardAddressDto;
    private SwissPostBoxAddressDto mSwissPostBoxOtherAddressDto;
    /**
     * Starts empty so that the first foreign address triggers a country fetch; once filled, later
     * calls to setSwissPostBoxShippingOrderDto reuse it instead of fetching again.
     */
    private List<CountryDto> mCountries = new ArrayList<>();

    public ShippingAddressStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShippingAddressStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ShippingAddressStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public ShippingAddressStepView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initializeViews(context);
    }

    /**
     * Called from every constructor. It inflates the layout and shows the standard address as
     * selected until selectStandardOrOtherAddress applies the order's real flag.
     */
    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_spb_shipping_order_wizard_shipping_address_step, this);

        floatingActionButton = findViewById(R.id.button_edit_other_address);

        LinearLayout otherAddressContainer = findViewById(R.id.spb_shipping_other_address_container);
        shippingOtherAddressText = findViewById(R.id.spb_shipping_other_address_text);
        shippingOtherAddressCheck = findViewById(R.id.spb_shipping_other_address_check);
        shippingOtherAddressCheck.setVisibility(View.INVISIBLE);

        otherAddressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStandardAddress(false);
            }
        });

        LinearLayout standardAddressContainer = findViewById(R.id.spb_shipping_standard_address_container);
        shippingStandardAddressText = findViewById(R.id.spb_shipping_standard_address_text);
        shippingStandardAddressCheck = findViewById(R.id.spb_shipping_standard_address_check);
        shippingStandardAddressCheck.setVisibility(View.VISIBLE);

        standardAddressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStandardAddress(true);
            }
        });

        floatingActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button only posts a force-finish event through the presenter; what
                // reacts to that event is handled elsewhere.
                getPresenter().postForceFinishEvent();
            }
        });
    }

    @Override
    public void showCountry(List<CountryDto> countries) {

        if (mSwissPostBoxStandardAddressDto == null) {
            return;
        }
        mCountries = countries;

        for (CountryDto cc : mCountries) {
            // Only an address explicitly marked non-Swiss gets a country name, matched
            // case-insensitively on the ISO code. For example, ISO "fr" matches a country code
            // "FR", and its name is written into the DTO and the text is reformatted.
            if (mSwissPostBoxStandardAddressDto.isSwiss() != null && !mSwissPostBoxStandardAddressDto.isSwiss() && cc.getCountryIsoCode().equalsIgnoreCase(mSwissPostBoxStandardAddressDto.getCountryISO())) {
                mSwissPostBoxStandardAddressDto.setCountry(cc.getCountryName());
                shippingStandardAddressText.setText(SPBShippingUtils.formatAddress(mSwissPostBoxStandardAddressDto));
            }

            if (mSwissPostBoxOtherAddressDto.isSwiss() != null && !mSwissPostBoxOtherAddressDto.isSwiss() && cc.getCountryIsoCode().equalsIgnoreCase(mSwissPostBoxOtherAddressDto.getCountryISO())) {
                mSwissPostBoxOtherAddressDto.setCountry(cc.getCountryName());
                shippingOtherAddressText.setText(SPBShippingUtils.formatAddress(mSwissPostBoxOtherAddressDto));
            }
        }
    }

    /**
     * Syncs the check images and edit-button visibility with the order's flag, then validates
     * whichever address is selected.
     */
    private void selectStandardOrOtherAddress(){
        if (mSwissPostBoxShippingOrderDto.isStandardAddress()) {
            shippingOtherAddressCheck.setVisibility(View.INVISIBLE);
            shippingStandardAddressCheck.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.INVISIBLE);
        } else {
            shippingOtherAddressCheck.setVisibility(View.VISIBLE);
            shippingStandardAddressCheck.setVisibility(View.INVISIBLE);
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        validateChosenAddress();
    }

    private void validateChosenAddress(){
        // Validation is skipped while no presenter exists yet.
        if (getPresenter() == null) {
            return;
        }

        if (mSwissPostBoxShippingOrderDto.isStandardAddress()) {
            presenter.validateShippingAddress(mSwissPostBoxStandardAddressDto);
        } else {
            presenter.validateShippingAddress(mSwissPostBoxOtherAddressDto);
        }
    }

    @Override
    public ShippingAddressStepPresenter createPresenter() {
        return new ShippingAddressStepPresenter(EpofApplication.getEventBus());
    }

    @Override
    public void setSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto shippingOrderDto) {
        mSwissPostBoxShippingOrderDto = shippingOrderDto;
        // The other address is the order's addressFrom, which updateStepData writes back.
        mSwissPostBoxOtherAddressDto = shippingOrderDto.getAddressFrom();

        boolean otherAddressCountry = false;
        if (mSwissPostBoxOtherAddressDto != null) {
            shippingOtherAddressText.setText(SPBShippingUtils.formatAddress(mSwissPostBoxOtherAddressDto));
            // A lookup is needed only when isSwiss is exactly FALSE and an ISO code exists; a null
            // flag counts as not foreign.
            otherAddressCountry |= Boolean.FALSE.equals(mSwissPostBoxOtherAddressDto.isSwiss()) && !StringUtils.isEmpty(mSwissPostBoxOtherAddressDto.getCountryISO());
        } else {
            shippingOtherAddressText.setText("");

            // An empty DTO replaces a missing address so that showCountry and validation never
            // dereference null.
            mSwissPostBoxOtherAddressDto = new SwissPostBoxAddressDto();
        }

        boolean standardAddressCountry = false;
        // Collection orders use the account's delivery address. Extra orders prefer the profile's
        // delivery address and fall back to the account's. For any other type the field keeps
        // whatever it held before this call.
        if (SwissPostBoxShippingOrderType.Collection.equals(mSwissPostBoxShippingOrderDto.getType())) {
            mSwissPostBoxStandardAddressDto = shippingOrderDto.getAccount() != null ? shippingOrderDto.getAccount().getDeliveryAddress() : null;
        } else if (SwissPostBoxShippingOrderType.Extra.equals(mSwissPostBoxShippingOrderDto.getType())) {
            mSwissPostBoxStandardAddressDto = shippingOrderDto.getProfile() == null ? null : shippingOrderDto.getProfile().getDeliveryAddress();

            if (mSwissPostBoxStandardAddressDto == null) {
                mSwissPostBoxStandardAddressDto = shippingOrderDto.getAccount() != null ? shippingOrderDto.getAccount().getDeliveryAddress() : null;
            }
        }

        if (mSwissPostBoxStandardAddressDto != null) {
            shippingStandardAddressText.setText(SPBShippingUtils.formatAddress(mSwissPostBoxStandardAddressDto));

            standardAddressCountry |= Boolean.FALSE.equals(mSwissPostBoxStandardAddressDto.isSwiss()) && !StringUtils.isEmpty(mSwissPostBoxStandardAddressDto.getCountryISO());
        } else {
            shippingStandardAddressText.setText("");

            mSwissPostBoxStandardAddressDto = new SwissPostBoxAddressDto();
        }

        // With an empty cache the country search task is started; with a cached list the names are
        // applied at once.
        if ((standardAddressCountry || otherAddressCountry) && mCountries.isEmpty()) {
            SearchCountryTask_.getInstance_(getContext()).execute();
        } else if (standardAddressCountry || otherAddressCountry) {
            showCountry(mCountries);
        }

        // Applies the stored selection and validates it.
        selectStandardOrOtherAddress();
        validateChosenAddress();
    }

    @Override
    public void onFocusStep() {
        validateChosenAddress();
    }

    @Override
    public void updateStepData(ShippingAddressWizardStep data) {
        // Only a selected other address is written back as addressFrom; the standard address comes
        // from the account or profile and is not copied into the order.
        if (!mSwissPostBoxShippingOrderDto.isStandardAddress()) {
            mSwissPostBoxShippingOrderDto.setAddressFrom(mSwissPostBoxOtherAddressDto);
        }
    }

    /**
     * Records the user's choice on the order and then refreshes the selection UI and validation
     * from that flag.
     */
    private void setStandardAddress(boolean standardAddress){
        mSwissPostBoxShippingOrderDto.setStandardAddress(standardAddress);
        selectStandardOrOtherAddress();
        validateChosenAddress();
    }
}
