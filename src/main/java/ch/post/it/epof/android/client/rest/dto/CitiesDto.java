/*
 * Wrapper holding the city list of the address lookup.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class CitiesDto {

    private List<CityDto> cities;

    public List<CityDto> getCities() {
        return cities;
    }
}
