package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxGender;

import java.io.Serializable;

/**
 * "Custom ShippingAddressDto"-DTO for Wizard only: the name and address fields of the address
 * details step (the options live in {@link ShippingAddressOptions}).
 */
public class ShippingAddressDetails implements Serializable {

    private SwissPostBoxGender salutation;
    private String firstName;
    private String lastName;
    private String companyName;
    private String companyNameAdditionalInfo;
    private String additionalInfo;
    private String street;
    private String streetNumber;
    private String userId;
    private String postBox;
    private String zip;
    private String city;
    private String addressLine1;
    private String addressLine2;
    private String foreignZip;
    private String foreignCity;
    private String country;
    private String countryISO;

    /**
     * Create new shipping address details from {@link SwissPostBoxAddressDto}; a null DTO gives empty details.
     */
    public ShippingAddressDetails(SwissPostBoxAddressDto dto) {
        if (dto != null) {
            salutation = dto.getSalutation();
            firstName = dto.getFirstName();
            lastName = dto.getLastName();
            companyName = dto.getCompanyName();
            companyNameAdditionalInfo = dto.getCompanyNameAdditionalInfo();
            additionalInfo = dto.getAdditionalInfo();
            street = dto.getStreet();
            streetNumber = dto.getStreetNumber();
            userId = dto.getUserId();
            postBox = dto.getPostBox();
            zip = dto.getZip();
            city = dto.getCity();
            addressLine1 = dto.getAddressLine1();
            addressLine2 = dto.getAddressLine2();
            foreignZip = dto.getForeignZip();
            foreignCity = dto.getForeignCity();
            country = dto.getCountry();
            countryISO = dto.getCountryISO();
        }
    }

    /**
     * Fill a dest {@link SwissPostBoxAddressDto} with all the details in the current {@link ShippingAddressDetails}
     */
    public void fillSwissPostBoxAddressDto(SwissPostBoxAddressDto dest) {
        dest.setSalutation(salutation);
        dest.setFirstName(firstName);
        dest.setLastName(lastName);
        dest.setCompanyName(companyName);
        dest.setCompanyNameAdditionalInfo(companyNameAdditionalInfo);
        dest.setAdditionalInfo(additionalInfo);
        dest.setStreet(street);
        dest.setStreetNumber(streetNumber);
        dest.setUserId(userId);
        dest.setPostBox(postBox);
        dest.setZip(zip);
        dest.setCity(city);
        dest.setAddressLine1(addressLine1);
        dest.setAddressLine2(addressLine2);
        dest.setForeignZip(foreignZip);
        dest.setForeignCity(foreignCity);
        dest.setCountry(country);
        dest.setCountryISO(countryISO);
    }

    public SwissPostBoxGender getSalutation() {
        return salutation;
    }

    public void setSalutation(SwissPostBoxGender salutation) {
        this.salutation = salutation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNameAdditionalInfo() {
        return companyNameAdditionalInfo;
    }

    public void setCompanyNameAdditionalInfo(String companyNameAdditionalInfo) {
        this.companyNameAdditionalInfo = companyNameAdditionalInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostBox() {
        return postBox;
    }

    public void setPostBox(String postBox) {
        this.postBox = postBox;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getForeignZip() {
        return foreignZip;
    }

    public void setForeignZip(String foreignZip) {
        this.foreignZip = foreignZip;
    }

    public String getForeignCity() {
        return foreignCity;
    }

    public void setForeignCity(String foreignCity) {
        this.foreignCity = foreignCity;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }
}
