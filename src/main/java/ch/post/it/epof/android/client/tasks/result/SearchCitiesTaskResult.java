/*
 * Carries either the CityDto list a city search found or the Exception it raised. Both are passed
 * to AsyncTaskResult unchanged.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.CityDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class SearchCitiesTaskResult extends AsyncTaskResult<List<CityDto>> {
    public SearchCitiesTaskResult(List<CityDto> result) {
        super(result);
    }

    public SearchCitiesTaskResult(Exception exception) {
        super(exception);
    }
}
