/*
 * Holds one postal address together with the person or company it belongs to, as a mutable bean
 * that callers fill through setters and read through getters. Domestic parts (street, number, zip,
 * city, post box) sit beside a foreign set (address lines, foreign zip and city, country) and a
 * free list of lines. Nothing in the class derives one set from another or checks that they agree.
 * Equality and hashing cover every field declared here, so two instances built from the same data
 * compare equal, while the text form shows only the domestic parts.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.BaseDto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class SwissPostBoxAddressDto extends BaseDto implements Serializable {
    private String street;
    private String streetNumber;
    private String city;
    private String zip;
    private String postBox;
    private String additionalInfo;
    /**
     * Compared by identity in equals, which works for enum constants because each exists only
     * once; a null type matches only another null type.
     */
    private SwissPostBoxAddressType addressType;

    /**
     * These wrapper Booleans, and addressCheckerPassed, have three states, with null meaning
     * unset. Unboxing a null value into a boolean, for example in if (dto.isCompany()), throws a
     * NullPointerException, so callers must test for null first.
     */
    private Boolean isCompany;
    private Boolean isSwiss;
    private SwissPostBoxGender salutation;
    private String firstName;
    private String lastName;
    private String companyName;
    private String companyNameAdditionalInfo;

    // reference to the associated user
    private String userId;

    private String addressLine1;
    private String addressLine2;
    private String foreignZip;
    private String foreignCity;
    private String country;
    private String countryISO;

    private String ampPersonKey;
    private Boolean addressCheckerPassed;


    /**
     * Compared and hashed by content through Arrays, so two different arrays holding the same
     * strings in the same order give equal DTOs; a null array equals only another null array.
     */
    private String[] lines;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPostBox() {
        return postBox;
    }

    public void setPostBox(String postBox) {
        this.postBox = postBox;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getAmpPersonKey() {
        return ampPersonKey;
    }

    public void setAmpPersonKey(String ampPersonKey) {
        this.ampPersonKey = ampPersonKey;
    }

    public Boolean getAddressCheckerPassed() {
        return addressCheckerPassed;
    }

    public void setAddressCheckerPassed(Boolean addressCheckerPassed) {
        this.addressCheckerPassed = addressCheckerPassed;
    }

    /**
     * Hands out the stored array itself, not a copy, so writing into the returned array changes
     * this DTO, its equality and its hash code.
     */
    public String[] getLines() {
        return lines;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * here too.
     */
    public void setLines(String[] lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        // Prints only street, street number, city, zip, post box (labelled poBox) and additional
        // info. Names, company, foreign parts, country and lines are left out, so two unequal DTOs
        // can print the same text.
        return "SwissPostBoxAddressDto{" +
                "street='" + street + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", city='" + city + '\'' +
                ", zip='" + zip + '\'' +
                ", poBox='" + postBox + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so an instance of a subclass never equals a
        // plain SwissPostBoxAddressDto, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        SwissPostBoxAddressDto that = (SwissPostBoxAddressDto) o;
        // Every field declared in this class takes part, but super.equals is never called, so
        // anything BaseDto holds plays no part. A field added here must go into both this chain
        // and hashCode, or equal objects could hash differently.
        return addressType == that.addressType &&
                Objects.equals(isCompany, that.isCompany) &&
                Objects.equals(isSwiss, that.isSwiss) &&
                salutation == that.salutation &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(companyName, that.companyName) &&
                Objects.equals(companyNameAdditionalInfo, that.companyNameAdditionalInfo) &&
                Objects.equals(additionalInfo, that.additionalInfo) &&
                Objects.equals(street, that.street) &&
                Objects.equals(streetNumber, that.streetNumber) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(postBox, that.postBox) &&
                Objects.equals(zip, that.zip) &&
                Objects.equals(city, that.city) &&
                Objects.equals(addressLine1, that.addressLine1) &&
                Objects.equals(addressLine2, that.addressLine2) &&
                Objects.equals(foreignZip, that.foreignZip) &&
                Objects.equals(foreignCity, that.foreignCity) &&
                Objects.equals(country, that.country) &&
                Objects.equals(countryISO, that.countryISO) &&
                Objects.equals(ampPersonKey, that.ampPersonKey) &&
                Objects.equals(addressCheckerPassed, that.addressCheckerPassed) &&
                Arrays.equals(lines, that.lines);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with the array reduced through Arrays.hashCode so that
        // equal contents give equal hashes. Every field is mutable, so changing an instance while
        // it sits in a HashSet or serves as a HashMap key leaves it in the wrong bucket.
        return Objects.hash(addressType, isCompany, isSwiss, salutation, firstName, lastName, companyName, companyNameAdditionalInfo, additionalInfo, street, streetNumber, userId, postBox, zip, city, addressLine1, addressLine2, foreignZip, foreignCity, country, countryISO, ampPersonKey, addressCheckerPassed, Arrays.hashCode(lines));
    }
}
