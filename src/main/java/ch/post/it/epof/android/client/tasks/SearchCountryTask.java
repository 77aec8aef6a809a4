/*
 * Fetches the country list from SwissPostBoxRestService and posts a Result holding the list or the
 * caught exception on the application event bus. The progress message is optional: setShowProgress
 * must be called before the task starts, because onPreExecute reads the flag at that point. A
 * TermsAndConditionException is rethrown rather than wrapped.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class SearchCountryTask
    extends BaseTask<Void, Void, SearchCountryTask.Result>
{
    @Bean
    SwissPostBoxRestService mSwissPostBoxRestService;

    /**
     * Not read in this class.
     */
    Context mContext;

    /**
     * Defaults to false, so without setShowProgress(true) no progress message is shown.
     */
    private boolean showProgress;

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            showProgress(R.string.loading);
        }
    }

    @Override
    protected SearchCountryTask.Result protectedDoInBackground(Void... params) throws ConflictException {
        try {
            final List<CountryDto> countries = mSwissPostBoxRestService.getCountries().getCountries();
            return new SearchCountryTask.Result(countries);
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new SearchCountryTask.Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final SearchCountryTask.Result result) {
        // hideProgress is called even when showProgress was false and no dialog was shown.
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }


    /**
     * Static, so that BaseTask can build the error result through its Exception constructor.
     */
    public static class Result
        extends AsyncTaskResult<List<CountryDto>>
    {
        /**
         * Success case; the list is passed on exactly as the service returned it, which may be
         * empty.
         */
        public Result(List<CountryDto> returnResult) {
            super(returnResult);
        }

        public Result(final Exception exception) {
            super(exception);
        }
    }

}
