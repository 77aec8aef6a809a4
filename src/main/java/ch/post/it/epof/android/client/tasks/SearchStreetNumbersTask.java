/*
 * Looks up house numbers for a street through AddressRestService. It posts a
 * SearchStreetNumberTaskResult on the application event bus, holding either the numbers or the
 * exception that stopped the lookup.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.address.AddressRestService;
import ch.post.it.epof.android.client.rest.dto.StreetNumbersDto;
import ch.post.it.epof.android.client.tasks.result.SearchStreetNumberTaskResult;

public class SearchStreetNumbersTask extends BaseTask<String, Void, SearchStreetNumberTaskResult> {

    protected AddressRestService mAddressRestService;
    Context mContext;

    @Override
    protected SearchStreetNumberTaskResult protectedDoInBackground(String... params) {
        // Expects the order street id, typed number, postal code. These reads sit outside the try,
        // so an array shorter than three throws instead of becoming an error result.
        String streetId = params[0];
        String inputNumber = params[1];
        String postalCode = params[2];
        try {
            StreetNumbersDto result = mAddressRestService.searchStreetNumber(streetId, inputNumber, postalCode);
            // A null DTO makes getNumbers throw inside the try, so it arrives as an error result.
            return new SearchStreetNumberTaskResult(result.getNumbers());
        } catch (TermsAndConditionException e) {
            // Only TermsAndConditionException escapes unwrapped.
            throw e;
        } catch (Exception e) {
            return new SearchStreetNumberTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(SearchStreetNumberTaskResult result) {
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SearchStreetNumberTaskResult> getResultType() {
        return SearchStreetNumberTaskResult.class;
    }
}
