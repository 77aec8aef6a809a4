/*
 * Holds the country list of an answer; getCountries returns that same list.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class CountriesDto {

    private List<CountryDto> countries;

    public List<CountryDto> getCountries() {
        return countries;
    }
}
