package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;

/**
 * "Custom ShippingAddressDto"-DTO for Wizard only: the name and address fields of the address
 * details step (the options live in {@link ShippingAddressOptions}).
 */
public class ShippingAddressDetails extends SwissPostBoxAddressDto {

    /**
     * Create new shipping address details from {@link SwissPostBoxAddressDto}; a null DTO gives empty details.
     */
    public ShippingAddressDetails(SwissPostBoxAddressDto dto) {
        if (dto != null) {
            copyDetails(dto, this);
        }
    }

    /**
     * Fill a dest {@link SwissPostBoxAddressDto} with all the details in the current {@link ShippingAddressDetails}
     */
    public void fillSwissPostBoxAddressDto(SwissPostBoxAddressDto dest) {
        copyDetails(this, dest);
    }

    /**
     * Copies the name and address fields; id, lines, ampPersonKey, addressCheckerPassed, the address
     * type and the company and Swiss flags are left out.
     */
    private static void copyDetails(SwissPostBoxAddressDto from, SwissPostBoxAddressDto to) {
        to.setSalutation(from.getSalutation());
        to.setFirstName(from.getFirstName());
        to.setLastName(from.getLastName());
        to.setCompanyName(from.getCompanyName());
        to.setCompanyNameAdditionalInfo(from.getCompanyNameAdditionalInfo());
        to.setAdditionalInfo(from.getAdditionalInfo());
        to.setStreet(from.getStreet());
        to.setStreetNumber(from.getStreetNumber());
        to.setUserId(from.getUserId());
        to.setPostBox(from.getPostBox());
        to.setZip(from.getZip());
        to.setCity(from.getCity());
        to.setAddressLine1(from.getAddressLine1());
        to.setAddressLine2(from.getAddressLine2());
        to.setForeignZip(from.getForeignZip());
        to.setForeignCity(from.getForeignCity());
        to.setCountry(from.getCountry());
        to.setCountryISO(from.getCountryISO());
    }
}
