package ch.post.it.epof.android.client.rest.interceptor;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the app's e-payment features in step with the service (header {@code paymentenabled}) and
 * turns a call refused because the payment terms are not accepted (status 451) into a
 * TermsAndConditionException, on which the tasks show the terms.
 */
public class PassthroughPaymentEnabledInterceptor implements Interceptor {

    public static final String HEADER_PAYMENT_ENABLED = "paymentenabled";

    /**
     * "Unavailable For Legal Reasons": the payment terms are not accepted
     */
    public static final int STATUS_TERMS_NOT_ACCEPTED = 451;

    private static final long MAX_ERROR_BODY = 1024L * 1024L;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String paymentEnabled = response.header(HEADER_PAYMENT_ENABLED);
        if (paymentEnabled != null) {
            EpofApplication.setEnableEPaymentFeatures(Boolean.parseBoolean(paymentEnabled.trim()));
        }
        if (response.code() == STATUS_TERMS_NOT_ACCEPTED) {
            ServerSideErrorExtractor.ServerSideErrorInfo info = null;
            try {
                info = ServerSideErrorExtractor.getServerSideErrorInfo(response.peekBody(MAX_ERROR_BODY).string());
            } catch (Exception e) {
                // a single error or no readable body: the terms are still to accept
            }
            response.close();
            throw info == null ? new TermsAndConditionException() : new TermsAndConditionException(info);
        }
        return response;
    }
}
