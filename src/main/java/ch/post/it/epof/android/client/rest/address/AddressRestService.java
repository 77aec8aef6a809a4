/*
 * Runs four address lookups: city, street, street number and contact. Each one builds an
 * AddressRetrofitRestService proxy with createRestService and hands the resulting Call to
 * doRestCall, which returns the parsed DTO or throws BusinessException. The string arguments go
 * straight into URL path segments, so each level of the search narrows the one before it. Nothing
 * is cached: every lookup builds its own proxy.
 */
package ch.post.it.epof.android.client.rest.address;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.CitiesDto;
import ch.post.it.epof.android.client.rest.dto.ContactsDto;
import ch.post.it.epof.android.client.rest.dto.StreetNumbersDto;
import ch.post.it.epof.android.client.rest.dto.StreetsDto;

import org.androidannotations.annotations.EBean;

@EBean
public class AddressRestService extends BaseRestService {

	//region --------------------------  - Query  -------------------------------------------------------

	public CitiesDto searchCity(String city) throws BusinessException {
		AddressRetrofitRestService retrofitRestService = createRestService(AddressRetrofitRestService.class);
		return doRestCall(retrofitRestService.searchCity(city));
	}

	public StreetsDto searchStreet(String street, String city) throws BusinessException {
		AddressRetrofitRestService retrofitRestService = createRestService(AddressRetrofitRestService.class);
		return doRestCall(retrofitRestService.searchStreet(street, city));
	}

	public StreetNumbersDto searchStreetNumber(String streetNumber, String street, String city) throws BusinessException {
		AddressRetrofitRestService retrofitRestService = createRestService(AddressRetrofitRestService.class);
		return doRestCall(retrofitRestService.searchStreetNumber(streetNumber, street, city));
	}

	public ContactsDto searchContact(String name, String firstName, String streetNumber, String street, String city) throws BusinessException {
		AddressRetrofitRestService retrofitRestService = createRestService(AddressRetrofitRestService.class);
		return doRestCall(retrofitRestService.searchContact(name, firstName, streetNumber, street, city));
	}

	//endregion ----------------------------------------------------------------------------------------------

}
