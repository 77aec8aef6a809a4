/*
 * Zip code and city name pair from the lookup.
 */
package ch.post.it.epof.android.client.rest.dto;

public class CityDto {

    private String zip;
    private String city;

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }
}
