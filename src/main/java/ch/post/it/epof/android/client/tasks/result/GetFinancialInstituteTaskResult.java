/*
 * Carries either a fetched FinancialInstituteDto or the Exception from the fetch, plus a region id
 * attached after construction.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetFinancialInstituteTaskResult extends AsyncTaskResult<FinancialInstituteDto> {
    private String regionId;

    public GetFinancialInstituteTaskResult(FinancialInstituteDto result) {
        super(result);
    }

    public GetFinancialInstituteTaskResult(Exception exception) {
        super(exception);
    }

    /**
     * Returns this, so the region id can be chained onto construction in one expression.
     */
    public GetFinancialInstituteTaskResult setRegionId(String regionId) {
        this.regionId = regionId;
        return this;
    }
}
