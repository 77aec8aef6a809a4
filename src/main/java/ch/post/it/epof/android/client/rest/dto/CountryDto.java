package ch.post.it.epof.android.client.rest.dto;

/**
 * A country of the address lookup. toString gives the name, which the country lists show.
 */
public class CountryDto {

    private String countryIsoCode;
    private String countryName;

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public String toString() {
        return countryName;
    }
}
