/*
 * Looks up cities whose names start with a given prefix through the address REST service and posts
 * a SearchCitiesTaskResult on the application event bus. No progress UI is shown. A
 * TermsAndConditionException is rethrown, and any other exception is returned inside the result.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.address.AddressRestService;
import ch.post.it.epof.android.client.rest.dto.CitiesDto;
import ch.post.it.epof.android.client.tasks.result.SearchCitiesTaskResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SearchCityTask
    extends BaseTask<String, Void, SearchCitiesTaskResult>
{
    @Bean
    protected AddressRestService mAddressRestService;

    /**
     * Set to the task's Context during wiring; not read in this class.
     */
    Context mContext;

    @Override
    protected SearchCitiesTaskResult protectedDoInBackground(final String... params) {
        // Only the first argument is used. Unlike service failures, an empty argument array fails
        // here, outside the try, and is not turned into a result.
        String cityNamePrefix = params[0];
        try {
            final CitiesDto cities = mAddressRestService.searchCity(cityNamePrefix);
            // A service response with no data makes the getCities() access fail inside the try,
            // which yields an error result.
            return new SearchCitiesTaskResult(cities.getCities());
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new SearchCitiesTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final SearchCitiesTaskResult result) {
        // Posts success and error results alike; subscribers tell them apart from the result
        // itself.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SearchCitiesTaskResult> getResultType() {
        return SearchCitiesTaskResult.class;
    }
}
