/*
 * Fetches, in the background, the question list for one sender identified by a single string
 * parameter and hands the outcome to the rest of the app through the application event bus.
 * protectedDoInBackground either calls the injected rest service or, when mFakeResponse is on,
 * waits two seconds and builds a response locally. Every handled outcome, data or exception, is
 * wrapped in a GkSenderQuestionListTaskResult. protectedOnPostExecute then posts that result, so
 * subscribers receive errors as results rather than as thrown exceptions. Only a ConflictException
 * escapes the background method.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionTypeDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class GkSenderQuestionListTask extends BaseTask<String, Void, GkSenderQuestionListTaskResult> {

    /**
     * Message of the IllegalArgumentException returned when the task gets no parameter or more
     * than one; it is built from the class name, so renaming the class changes the text.
     */
    public static final String MISSING_PARAMETER_ERROR_DESCRIPTION =
            GkSenderQuestionListTask.class.getName() + " requires one parameter";

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderQuestionListTask.class);

    /**
     * Set by the subclass during its initialization, or replaced through
     * mockBusinessSenderRestService.
     */
    @Bean
    protected GkSenderRestService mGkSenderRestService;

    /**
     * When true, protectedDoInBackground skips the service and returns a locally built response
     * after a two-second sleep; both flags start false, and in the shown code only
     * mockBusinessSenderRestService writes this one.
     */
    private boolean  mFakeResponse = false;
    /**
     * Read only inside the mFakeResponse branch, where true makes it return an error result
     * instead of a question list.
     */
    private boolean  mFakeResponseWithError = false;

    /**
     * Base64 text placed in the icon position of the locally built response.
     */
    private static final String FAKE_BASE_64_ICON = "iVBORw0KGgoAAAANSUhEUgAAAMAAAADACAIAAADdvvtQAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAACSVJREFUeNrsnT9s21YQh+nWKNAABrTGi2UUcEYrMNA11ligf+Sxk+UlGSO33SXtbeWM6WJl6igVyS5nrxF5jBcrQJGMMSAgHd2zmToURZ4eacp8fPp+CBBZFmVS7+Pd7+6RT0sXf3sIpdZnfAQIgBAAIQBCAIQQACEAQgCEFkLLFu3L2PP+TLjJ1tU/BECXOvW8PxJu8pQRJIVd6zj5JhuMIAClBmjV81YYQVJYMIUF4bgb85pxwAAhAPqodwEyRM0YPr4PvIz8RQr7pNcG5kYge4sBAiCT/LViABkpDICiHfSWAWSEHwBKDIcJZGgRATqddNAbBpDdY+wAKJKMuOhiCBlyoIzvvvCePZ94przqle96a6ve9tblA80db5hBdnT1TxczZQUFSOg5Oo61L/XvvM5PXmklBo4tszrfZNbsV8a3mClseKrGp+de9ZF3Po5xx/fMIpCJ8ElFBGj0bhKOGML2f48hw6QEM1HcZAiyPIWFkpckLN/0yPPBX0kcaj68+tV4Mm1txIQfEzdzjMsuPkAnk2blsPnxgfy/84vXDzjf0dsrgLYMLuvZMHiN0PPIwEshy1NY0ABVJsPA7rcTP748zvQPG6ZCZDlAwTxVUW2sVPVzBIgIVESAQgZoczIM/PVy4sftbMcYA+QAQKECPpjChK3u8wl6yhlWSePJKz0IPwU10SenETFJqnqJPd3J3rSUYHPMX3SACgpQKIVVH0W/rPUwSf4KXUcWqRcYoOIDJJFm9Hb2yzo/e40fk7zvbwbTXkGt0EIsJkDDWbMNte3LzFVJ6nCTTmLgoAsKUKivM3iaRc1lkr888pcTAAUNUHk1oyr9dfJNAMiBFFbJKo+E8teAmwkdA+irnvd5Sf4fjUbn473rpx980/A2flBzU9sbG3jjUHsQepwC6IuyV6r9n7+6wd9Uvv7BW9nWtv1nP3EEortjn27Wib5TuX54cnIyYZm3t2ds+2Fo5KDHmBuHI9DKg+uHm5ubrVbLf7y2tjZjQ5Pk5ZndrooKDNCXnyJQvV5PsOG/Q6OXBQ3QCgC5l8JWtlNu+OEksQGCHtciUGp6ghFILE7VbBMMkGsRKJC/kkegYUSMAaDFAijgoJMp6KCPAWhhAbqTNgIFHbRhBMIA2aolvi8M5VeFIQDiI0AAhAAIARACIIQACAEQKoqWbzQnihZeSxcXF3wKiBSGAAgBEAIghAAIARACIARACAEQAiAEQAiAEAIgBEAIgBAAIQRACIAQACEAQgCEEAAh1wGqVqtL81e322V0iUDp1W63GV0ASq/RaEQQAiCCEAARhJxWDvfGi4k+OjoKPjP7q32MiREFnymXy2dnZwzzHHVx65rGJat3HgwG0wd4eHh4geYmp1KYoCkhJ/TkkydPCBN4IFM1m83QM8PhMJQxESlM03QQslytVosUZnUQQqSwBKrVaqVSiaEFoJQSehqNBkMLQOn1+PFjghAA3SgIJfsSYARAIXU6HTvLlqza7gCEAAgBEB8BAiAEQAiAEAAhBEAIgBAAIQBCCIAQACEAQgCEEAAhAEI2abm4uz4ajZ49e1bE3Q490+12M7n1sVKpdDodAEowEq1Wy4GTeHpNCFIYwgMhBEAIgBBVWE4qlUqHh4fO3KIqJaeFK/a5DND5+fn+/n6v15P6tujH0m637Vzv0fEUJuVxtVrt9/uFPg12dnasbVi474H8ASjokr/2nwCurZEYt7CLnMF7e3sCU4EO5+jo6P79+8PhMPK3cqQ23GbvWgTqdDpxxlk8hJzNRWHo4OAgbm/94uD2Zy0WJYXV6/XBYBDJkJzN6+vrcee0PZJgKfY/8lflclmOzp7Fa9z0QFJ2nZ2dRRZfck5LXrB2BXt99+SIXr16ZVVR6ayJlgiknKnKKZ6j9AApxyL02NbWcrkK871CXAEsJkOqM3sskUQdiT1x+3N4JaqwHNRsNnu9XuSJK+WxGFUbLqWQcChBMUUoBaDbUK1WkzGIXIBc8oWc9zkuZS8hRyCWcKiYHptXxVuUyVTFfvpDmIut1vFVuAegfCyRMKTY6rgkMj/ToyRQsW5xmReA8pTSgrvNTmO73Y7rjPvevyhf2LCI1wM1Go24TqM+e5CVBJ242tC2PiEARUtsqYxTpCWa6/yl3ieUvbKtTwhAmq0WhiILHH8CP64yuqFlVvqEcXERgOy11Uq+UHozKaT3nKztEwKQka2OGzy9O5zIMsd1vfXaEICKIWWa6YYT+AKNYpmVSV8AKp4lyrzTqG9o5+RoUllxUX26mYTMi22/hJaAMV2C+YHkzZs35u0Z2T2lq9TpdBz5VjyXvu9I3jmTPVQcSa1We//+/cx3UByx79zn8UlmdfiL/qW7c7XVEpxmdhqV8k3pHeCBXLNEce7E7zRGOpuZDSR528J9KzkpLLEMb8ISExPcyrCJ7DstZ1IYAE0oaVF9bYmS3kMtjLoBUA5V2O7ubiYMSSrJ9iIeST3tdjtR21AskeyGHE7SeQ8BSLbt9XqFz2gXhZUkgqwikEQRiSVK3SQjnaJnI8FM3lm5gcu/coMUVmyA9Kv+5D2v63Z5YJ7g6vX69YYCn/InDFsDAGQjQLpfnnYqMtIm81bTXzqub5jOWQNQngDpfllGVMJG3LZ6VlJQ0L12UmcNQLkBpA9kMPsof336HfwJtZuAK4cgLwAgewHSU0kiVxtq/CSyMkrq9D07ANkIkG5m/Ysr0pVvKfo6+vWHJlEQgG4VIN0vh9rKiTQzbaVrH8xMiAB0SwDJOCmtywynx9NJX+lnuqCzCiD3J1P7/f76+nrcJUe+ac13elyCnzKPtr+/b/O6WC4D5K/SqizBISe3JTdC+Jd5xLl7oV/OAUtXSnQ1helz4yb1di7Sb2cOGTVS2Lx0cHAw8w4sOy9lF0+toK8fFyksm7QlOStu9TG/xWL58vV+EzyuZvQvtc78pkdS2MePXiEjRZsn9wPUp2BDgYoy/qYAzfsCrtuX3iia0wWZeKCINk9RVkuJzLlSLVqbcx0HSE7f3Ns8mTSKrHX9y24D1L+Sh4hACIAQACEEQAiAkC1aumwmIkQEQgCEAAgBEEIAhAAIARACIIQACAEQAiAEQAgBEAIgBEAIgBACIARAKD/9J8AAXnqR6uEcGVIAAAAASUVORK5CYII=";

    @Override
    protected GkSenderQuestionListTaskResult protectedDoInBackground(String... params) throws ConflictException {
        try {

            // Exactly one parameter, the sender id, is required; zero or several parameters go to
            // the error result in the else branch, and nothing is thrown for them.
            if (params.length == 1) {

                if (mFakeResponse) {

                    // An interrupt only ends the wait early; the locally built response is still
                    // returned afterwards.
                    try {
                        // just wait a bit (to simulate I/O)
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }

                    if (mFakeResponseWithError) {
                        return new GkSenderQuestionListTaskResult(new Exception("Fake exception"));
                    } else {

                        // Two questions: a TEXT question carrying three further strings, and a
                        // DATE question with null in those three positions.
                        List<GkSenderQuestionResponseDto> questionList = Arrays.asList(
                                new GkSenderQuestionResponseDto("contractNumber",
                                                                GkSenderQuestionTypeDto.TEXT,
                                                                "What's your contract number?",
                                                                "Contract number XXX-XXX-XXX-X",
                                                                "XXX-XXX-XXX-X",
                                                                "//d//d//d-//d//d//d-//d//d//d-//d"),
                                new GkSenderQuestionResponseDto("bithDate",
                                                                GkSenderQuestionTypeDto.DATE,
                                                                "What's your bith date?",
                                                                null,
                                                                null,
                                                                null));

                        // Arguments in constructor order: sender id, display name, icon, e-mail,
                        // the question list, then two empty strings.
                        GkSenderQuestionListResponseDto responseDto =
                                new GkSenderQuestionListResponseDto("spsSenderId001",
                                                                    "Sample Sender",
                                                                    FAKE_BASE_64_ICON,
                                                                    "info@sender.example",
                                                                    questionList,
                                                                    "",
                                                                    "");

                        return new GkSenderQuestionListTaskResult(responseDto);
                    }
                }

                // The single parameter goes unchanged to senderQuestions, and the returned dto is
                // wrapped as a successful result.
                GkSenderQuestionListResponseDto responseDtoList = mGkSenderRestService.senderQuestions(params[0]);
                return new GkSenderQuestionListTaskResult(responseDtoList);
            } else {
                return new GkSenderQuestionListTaskResult(new IllegalArgumentException(
                        MISSING_PARAMETER_ERROR_DESCRIPTION));
            }
        } catch (ConflictException ce) {
            // ConflictException is rethrown instead of wrapped, matching the throws clause;
            // without this catch the generic one below would turn it into an error result.
            throw ce;
        } catch (Exception e) {
            // Every other failure, including ones from the rest call, is logged at debug level and
            // returned as an error result, so it reaches subscribers through
            // protectedOnPostExecute like any other result.
            EpofLog.d(LOGGER, "error calling service", e);
            return new GkSenderQuestionListTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(GkSenderQuestionListTaskResult result) {
        // Success and error results are posted alike; subscribers tell them apart by the result
        // content, since both use the same class.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        // Reports the result class to the base task; it matches the third generic argument of
        // BaseTask.
        return GkSenderQuestionListTaskResult.class;
    }

    /**
     * Replaces the injected rest service and clears mFakeResponse, so the next run calls the given
     * service; mFakeResponseWithError is left unchanged.
     */
    public void mockBusinessSenderRestService(GkSenderRestService businessSenderRestService) {
        mGkSenderRestService = businessSenderRestService;
        mFakeResponse = false;
    }
}
