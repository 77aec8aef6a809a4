/*
 * Searches streets by typed name and postal code through AddressRestService. It posts the outcome
 * on the application event bus as a SearchStreetTaskResult, holding either the streets or the
 * exception that ended the search.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.address.AddressRestService;
import ch.post.it.epof.android.client.rest.dto.StreetsDto;
import ch.post.it.epof.android.client.tasks.result.SearchStreetTaskResult;

public class SearchStreetsTask extends BaseTask<String, Void, SearchStreetTaskResult> {

    protected AddressRestService mAddressRestService;
    Context mContext;

    @Override
    protected SearchStreetTaskResult protectedDoInBackground(String... params) {
        // Reads the street text, then the postal code, before the try, so a params array with
        // fewer than two entries throws rather than yielding an error result.
        final String inputStreet = params[0];
        final String inputPLZ = params[1];
        try {
            StreetsDto result = mAddressRestService.searchStreet(inputStreet, inputPLZ);
            return new SearchStreetTaskResult(result.getStreets());
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new SearchStreetTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(SearchStreetTaskResult result) {
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SearchStreetTaskResult> getResultType() {
        return SearchStreetTaskResult.class;
    }
}
