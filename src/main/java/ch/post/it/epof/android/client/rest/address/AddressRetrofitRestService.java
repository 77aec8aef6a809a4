/*
 * Declares the address lookup endpoints as Retrofit calls whose arguments fill named path
 * segments. By default Retrofit URL-encodes each value, so a space in "St Gallen" is sent as %20.
 */
package ch.post.it.epof.android.client.rest.address;

import ch.post.it.epof.android.client.rest.dto.CitiesDto;
import ch.post.it.epof.android.client.rest.dto.ContactsDto;
import ch.post.it.epof.android.client.rest.dto.StreetNumbersDto;
import ch.post.it.epof.android.client.rest.dto.StreetsDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AddressRetrofitRestService
{

	@GET("master/addresses/cities/{City}")
	Call<CitiesDto> searchCity(@Path("City") String city);


	@GET("master/addresses/streets/{Street}/{City}")
	Call<StreetsDto> searchStreet(@Path("Street") String street, @Path("City") String city);

	/**
	 * For example, searchStreetNumber("12", "Main", "Bern") asks for
	 * master/addresses/streetNumbers/12/Bern/Main, with the city before the street.
	 */
	@GET("master/addresses/streetNumbers/{StreetNumber}/{City}/{Street}")
	Call<StreetNumbersDto> searchStreetNumber(@Path("StreetNumber") String streetNumber, @Path("Street") String street,
	                                          @Path("City") String city);

	/**
	 * The path order is name, first name, city, street, street number, which differs from the
	 * order of the method parameters.
	 */
	@GET("master/addresses/contacts/{Name}/{FirstName}/{City}/{Street}/{StreetNumber}")
	Call<ContactsDto> searchContact(@Path("Name") String name, @Path("FirstName") String firstName, @Path("StreetNumber") String streetNumber, @Path("Street") String street,
	                                @Path("City") String city);

}
