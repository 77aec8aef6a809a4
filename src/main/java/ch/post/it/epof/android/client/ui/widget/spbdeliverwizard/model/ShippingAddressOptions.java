package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressType;

import java.io.Serializable;

/**
 * "Custom ShippingAddressDto"-DTO for Wizard only
 *
 */
public class ShippingAddressOptions implements Serializable {

    /**
     * The defaults are a Normal address, not a company, and Swiss. A DTO field that is null keeps
     * its default.
     */
    private SwissPostBoxAddressType addressType = SwissPostBoxAddressType.Normal;
    private Boolean isCompany = false;
    private Boolean isSwiss = true;

    /**
     * Creates a new empty instance of {@link ShippingAddressOptions}
     */
    public ShippingAddressOptions() {
    }

    /**
     * Create new shipping address options from {@link SwissPostBoxAddressDto}
     *
     * @param swissPostBoxAddressDto The {@link SwissPostBoxAddressDto} to use for initialisation
     */
    public ShippingAddressOptions(SwissPostBoxAddressDto swissPostBoxAddressDto) {
        // A null DTO leaves all three defaults in place.
        if (swissPostBoxAddressDto != null) {

            if (swissPostBoxAddressDto.getAddressType() != null) {
                addressType = swissPostBoxAddressDto.getAddressType();
            }

            if (swissPostBoxAddressDto.isCompany() != null) {
                isCompany = swissPostBoxAddressDto.isCompany();
            }

            if (swissPostBoxAddressDto.isSwiss() != null) {
                isSwiss = swissPostBoxAddressDto.isSwiss();
            }
        }
    }

    /**
     * Fill a dest {@link SwissPostBoxAddressDto} with all the addressOptions in the current {@link ShippingAddressOptions}
     *
     * @param dest The {@link SwissPostBoxAddressDto} to fill with current values
     */
    public void fillSwissPostBoxAddressDto(SwissPostBoxAddressDto dest) {
        // dest must not be null. All three of its fields are overwritten, including nulls set
        // through the setters here.
        dest.setAddressType(addressType);
        dest.setCompany(isCompany);
        dest.setSwiss(isSwiss);
    }

    public SwissPostBoxAddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(SwissPostBoxAddressType addressType) {
        this.addressType = addressType;
    }

    public Boolean isCompany() {
        return isCompany;
    }

    public void setCompany(Boolean company) {
        isCompany = company;
    }

    public Boolean isSwiss() {
        return isSwiss;
    }

    public void setSwiss(Boolean swiss) {
        isSwiss = swiss;
    }

    /**
     * The Boolean wrappers are immutable, so sharing them does not link the copy to this instance.
     */
    public ShippingAddressOptions copy() {
        ShippingAddressOptions shippingAddressOptions = new ShippingAddressOptions();
        // The type is resolved again through its key. This throws NullPointerException if
        // addressType was set to null.
        shippingAddressOptions.setAddressType(SwissPostBoxAddressType.fromKey(addressType.getKey()));
        shippingAddressOptions.setCompany(isCompany);
        shippingAddressOptions.setSwiss(isSwiss);
        return shippingAddressOptions;
    }
}
