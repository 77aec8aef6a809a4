/*
 * Postal address of the user, read only through getters. Every field is filled by deserialization,
 * since the class has no setters.
 */
package ch.post.it.epof.android.client.rest.dto;

/**
 * Postal address of the user, as part of the user info response.
 */
public class AddressDto {

    private String street;
    private String streetNumber;
    private String zip;
    private String city;
    /**
     * May stay null when the server sends no value for it.
     */
    private String poBox;
    private String additionalInfo;

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getPoBox() {
        return poBox;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }
}
