/*
 * Runs a financial-institute name search through PaymentRestService and remembers answers in a map
 * the caller supplies, so a repeated name skips the REST call. Callers build a TaskParams with
 * getInstanceTaskParams, and the task reads only the first params element. The result wraps either
 * the list or the caught exception, together with the params, and is posted on the application
 * event bus.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.tasks.result.SearchFinancialInstituteTaskResult;

import java.util.LinkedHashMap;
import java.util.List;

public class SearchFinancialInstituteTask extends BaseTask<SearchFinancialInstituteTask.TaskParams, Void, SearchFinancialInstituteTaskResult> {

    PaymentRestService mPaymentRestService;
    Context mContext;

    /**
     * TaskParams is an inner, non-static class, so a throwaway SearchFinancialInstituteTask is
     * created only to serve as its enclosing instance.
     */
    public static SearchFinancialInstituteTask.TaskParams getInstanceTaskParams(String financialName, Integer refCall, LinkedHashMap<String, List<FinancialInstituteDto>> cache) {
        return new SearchFinancialInstituteTask().new TaskParams(financialName, refCall, cache);
    }

    @Override
    protected SearchFinancialInstituteTaskResult protectedDoInBackground(SearchFinancialInstituteTask.TaskParams... params) {
        // Read outside the try, so an empty params array throws instead of becoming an error
        // result.
        SearchFinancialInstituteTask.TaskParams param = params[0];

        try {
            // Example: with an empty map, name "abc" calls the service and stores the list under
            // "abc". A second search for "abc" finds the key and returns that same list without a
            // call. A failed call stores nothing, so the next search retries.
            if (!param.isAlreadyCache()) {
                List<FinancialInstituteDto> result = mPaymentRestService.searchFinancialIstitute(param.getFinancialName());
                param.saveCacheValue(result);
                // setSearchParams attaches the params, including refCall, so the posted result
                // carries the name and call reference it answers.
                return (new SearchFinancialInstituteTaskResult(result)).setSearchParams(param);
            }
            return (new SearchFinancialInstituteTaskResult(param.getCacheValue())).setSearchParams(param);
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return (new SearchFinancialInstituteTaskResult(e)).setSearchParams(param);
        }
    }

    @Override
    protected void protectedOnPostExecute(SearchFinancialInstituteTaskResult result) {
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SearchFinancialInstituteTaskResult> getResultType() {
        return SearchFinancialInstituteTaskResult.class;
    }

    public class TaskParams {
        String financialName;
        Integer refCall;
        /**
         * The caller's own map object; saveCacheValue writes into it, so results gather in that
         * map across searches sharing it.
         */
        LinkedHashMap<String, List<FinancialInstituteDto>> localCache;

        public TaskParams(String financialName, Integer refCall, LinkedHashMap<String, List<FinancialInstituteDto>> cache) {
            this.financialName = financialName;
            this.refCall = refCall;
            this.localCache = cache;
        }

        public String getFinancialName() {
            return this.financialName;
        }

        public Integer getRefCall() {
            return this.refCall;
        }

        public LinkedHashMap<String, List<FinancialInstituteDto>> getLocalCache() {
            return this.localCache;
        }

        /**
         * Uses containsKey, not a null check, so a null list saved for a name still counts as
         * cached.
         */
        public boolean isAlreadyCache() {
            return this.localCache.containsKey(this.financialName);
        }

        public List<FinancialInstituteDto> getCacheValue() {
            return this.localCache.get(this.financialName);
        }

        public void saveCacheValue(List<FinancialInstituteDto> result) {
            this.localCache.put(this.financialName, result);
        }
    }
}
