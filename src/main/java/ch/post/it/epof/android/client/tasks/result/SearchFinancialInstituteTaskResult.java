/*
 * Holds either the FinancialInstituteDto list a search returned or the search's Exception. It can
 * also hold the SearchFinancialInstituteTask.TaskParams the search used.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.SearchFinancialInstituteTask;

import java.util.List;

public class SearchFinancialInstituteTaskResult extends AsyncTaskResult<List<FinancialInstituteDto>> {
    /**
     * Neither constructor sets this field, so it stays null until setSearchParams runs.
     */
    private SearchFinancialInstituteTask.TaskParams searchParams;

    public SearchFinancialInstituteTaskResult(List<FinancialInstituteDto> result) {
        super(result);
    }

    public SearchFinancialInstituteTaskResult(Exception exception) {
        super(exception);
    }

    public SearchFinancialInstituteTask.TaskParams getSearchParams() {
        return searchParams;
    }

    /**
     * Returns this, so the parameters can be chained onto construction in one expression.
     */
    public SearchFinancialInstituteTaskResult setSearchParams(SearchFinancialInstituteTask.TaskParams searchParams) {
        this.searchParams = searchParams;
        return this;
    }
}
