/*
 * Sends HTTP calls to an OAuth-protected API under the authorization-code flow. A call first
 * checks that a credential is stored; if none is, it starts interactive authorization through a
 * shared management object. Calls that arrive while an authorization is already running wait in a
 * static queue, and they are resumed or failed together when it ends. A caller runs startup, may
 * set content and headers, then uses either a callback-based execute or a blocking variant that
 * waits on a semaphore. Responses are sorted by status code, converted with the service's Spring
 * message converters, and passed to an internal listener that drives retries. Access-token
 * requests share the same queue and refresh tokens close to expiry, while every API call clears
 * the JVM default cookie handler through a counter shared by all instances.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ch.post.it.android.postoauth2kit.model.Context;
import ch.post.it.android.postoauth2kit.model.OAuthResponseImpl;
import ch.post.it.android.postoauth2kit.service.OAuthAccessTokenCallback;
import ch.post.it.android.postoauth2kit.service.OAuthApiCallFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReasonException;
import ch.post.it.android.postoauth2kit.service.OAuthOutcome;
import ch.post.it.android.postoauth2kit.service.OAuthRequest;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.android.postoauth2kit.utils.Box;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

/**
 * @see ch.post.it.android.postoauth2kit.service.OAuthRequest
 */
public class AuthorizationCodeFlowOAuthRequest implements OAuthRequest {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationCodeFlowOAuthRequest.class);

    /**
     * A single shared instance, so ensureStringHttpMessageConverterRegistered can tell by identity
     * whether it is already in the service's converter list; it decodes bodies as UTF-8 text.
     */
    public static final StringHttpMessageConverter STRING_HTTP_MESSAGE_CONVERTER = new StringHttpMessageConverter(
            Charset.forName("UTF-8"));

    /**
     * Compared against Credential.getExpiresInSeconds: a token with 45 seconds left is refreshed
     * first, while one with 120 seconds left is handed out unchanged.
     */
    private static final Long MINIMUM_VALID_TOKEN_REMAINING_VALIDITY = 60L; // seconds

    /**
     * Holds requests that needed authorization while another one was already running. It is
     * static, so every instance shares it, and it is guarded together with isAuthInProgress by
     * synchronizing on this queue.
     */
    private static final Queue<PendingRequest> pendingRequests = new LinkedBlockingQueue<PendingRequest>();
    /**
     * True from the moment canStartUserInteraction grants an authorization until terminateAuth
     * ends it; it is only read or written inside synchronized(pendingRequests).
     */
    private static boolean isAuthInProgress = false;

    /**
     * Shared by all instances: the default cookie handler is removed while at least one API call
     * runs, and restored when the last one ends.
     */
    private static final Object COOKIE_HANDLER_LOCK = new Object();
    /**
     * Counts callApi invocations that are between their increment and their decrement; the first
     * one saves the default handler and the last one to finish restores it.
     */
    private static int cookieFreeCalls = 0;
    /**
     * The default handler at the moment the count went from zero to one; it is restored only when
     * it is not null.
     */
    private static CookieHandler savedCookieHandler;

    static int authenticationRetry = 2;

    protected AuthorizationCodeFlowOAuthManagement authorizationCodeFlowOAuthManagement;

    private AuthorizationCodeFlowOAuthService oauthService;
    private HttpRequestMethod requestMethod;
    private URL url2API;

    private HttpContent content4APICall;
    private HttpHeaders httpHeaders2APICall = new HttpHeaders();
    private Context context;

    /**
     * Must run before execute or getValidAccessToken, because those read the service, URL and
     * management object set here; it returns this so calls can be chained. Headers are replaced by
     * a fresh empty set, so headers added through getHeaders before startup are discarded.
     */
    public AuthorizationCodeFlowOAuthRequest startup(AuthorizationCodeFlowOAuthService oauthService, HttpRequestMethod requestMethod, URL url2API, Context context) {

        this.oauthService = oauthService;
        this.requestMethod = requestMethod;
        this.url2API = url2API;
        this.context = context;

        authorizationCodeFlowOAuthManagement = AuthorizationCodeFlowOAuthManagement_.getInstance_(context.getOSContext());
        authorizationCodeFlowOAuthManagement.init(oauthService, context);

        httpHeaders2APICall = new HttpHeaders();

        return this;

    }

    /**
     * @see ch.post.it.android.postoauth2kit.service.OAuthRequest#setContent(com.google.api.client.http.HttpContent)
     */
    @Override
    public void setContent(HttpContent content4APICall) {
        // Stored as given and passed to every request this instance builds, including repeats
        // after re-authentication; null means the request has no body.
        this.content4APICall = content4APICall;
    }

    @Override
    public HttpHeaders getHeaders() {
        // Returns the live header object, so headers added to it after startup are merged into
        // each request built by buildCustomizedRequest.
        return httpHeaders2APICall;
    }

    /**
     * @see ch.post.it.android.postoauth2kit.service.OAuthRequest#execute(ch.post.it.android.postoauth2kit.service.OAuthCallback)
     */
    @Override
    public void execute(final OAuthCallback<String> externalListener) {
        // The String variant needs a converter that can read String; registering it here lets the
        // conversion loop in convertResponse find one.
        ensureStringHttpMessageConverterRegistered();
        execute(externalListener, String.class);
    }

    /**
     * @see ch.post.it.android.postoauth2kit.service.OAuthRequest#execute(ch.post.it.android.postoauth2kit.service.OAuthCallback)
     */
    @Override
    public <T> void execute(final OAuthCallback<T> externalListener, Class<? extends T> clazz) {
        // A new internal listener is built for each call, and building it resets the management
        // object's retry count to the configured maximum.
        GenericUrl urlToVisit = new GenericUrl(url2API);
        InternalOAuthListener<T> internalListener = buildInternalOAuthApiCallListener(externalListener, clazz);
        callApiOrDoAuthentication(urlToVisit, internalListener, clazz);
    }

    @Override
    public OAuthOutcome<String> execute() {
        ensureStringHttpMessageConverterRegistered();
        return execute(String.class);
    }

    @Override
    public <T> OAuthOutcome<T> execute(final Class<? extends T> clazz) {
        // The semaphore starts with no permits, so acquireUninterruptibly below waits until
        // onSuccess or onFailure releases one; the Box carries the outcome back to the waiting
        // thread.
        final Semaphore semaphore = new Semaphore(0);
        final Box<OAuthOutcome<T>> outcome = new Box<OAuthOutcome<T>>();
        OAuthCallback<T> externalListener = new OAuthCallback<T>() {

            /**
             * @see ch.post.it.android.postoauth2kit.service.OAuthCallback#onSuccess(ch.post.it.android.postoauth2kit.service.OAuthResponse)
             */
            @Override
            public void onSuccess(OAuthResponse<T> response) {
                outcome.setContent(new OAuthOutcome.Success<T>(response));
                semaphore.release();
            }

            /**
             * @see ch.post.it.android.postoauth2kit.service.OAuthCallback#onFailure(ch.post.it.android.postoauth2kit.service.OAuthFailureReason)
             */
            @Override
            public void onFailure(OAuthFailureReason reason) {
                outcome.setContent(new OAuthOutcome.Failure<T>(reason));
                semaphore.release();
            }
        };

        GenericUrl urlToVisit = new GenericUrl(url2API);
        InternalOAuthListener<T> internalListener = buildInternalOAuthApiCallListener(externalListener, clazz);
        callApiOrDoAuthentication(urlToVisit, internalListener, clazz);

        // Interrupts do not end this wait; the method returns only once a callback has fired.
        semaphore.acquireUninterruptibly();
        return outcome.getContent();
    }

    @Override
    public void getValidAccessToken(final OAuthAccessTokenCallback externalCallback) {
        InternalOAuthListener<Void> internalListener = buildInternalOAuthAccessTokenRequestListener(externalCallback);
        getValidAccessToken(externalCallback, internalListener);

    }

    /**
     * Used by the public entry point and also by retries and resumed pending requests, which pass
     * the same internal listener so its retry count carries over.
     */
    protected void getValidAccessToken(final OAuthAccessTokenCallback externalCallback, InternalOAuthListener<Void> internalListener) {
        Credential credential = oauthService.loadCredential();
        // A missing credential, one with unknown expiry, or one with under 60 seconds left goes
        // through refresh; any other credential's access token is returned straight away.
        if (credential == null || credential.getExpiresInSeconds() == null
                || credential.getExpiresInSeconds() < MINIMUM_VALID_TOKEN_REMAINING_VALIDITY) {
            /* Less than 60 seconds of validity left, refresh token */
            try {
                // Having no credential and refreshToken returning false both lead to interactive
                // authorization; if another authorization is running, the request is queued
                // instead, and this call returns without notifying the callback yet.
                if (credential == null || !credential.refreshToken()) {
                    if (canStartUserInteraction(new AccessTokenPendingRequest(internalListener, externalCallback))) {
                        LOGGER.info("OAuth authentication / consens need...");
                        authorizationCodeFlowOAuthManagement.execAuthorization(internalListener);
                    }
                    return;
                }
            } catch (IOException e) {
                // Token could not be refresh : trigger a new authentication
                if (canStartUserInteraction(new AccessTokenPendingRequest(internalListener, externalCallback))) {
                    LOGGER.info("OAuth authentication / consens need...");
                    authorizationCodeFlowOAuthManagement.execAuthorization(internalListener);
                }
                return;
            }
        }
        /* Valid token, provide it to caller */
        externalCallback.onValidAccessToken(credential.getAccessToken());
    }

    @Override
    public String getValidAccessToken() {
        // Blocking wrapper over the callback version, using the same semaphore-and-box pattern as
        // execute(Class); a failure becomes an OAuthFailureReasonException instead of a return
        // value.
        final Semaphore semaphore = new Semaphore(0);
        final Box<String> outcome = new Box<String>();
        final Box<OAuthFailureReason> outcomeFailure = new Box<OAuthFailureReason>();

        OAuthAccessTokenCallback externalListener = new OAuthAccessTokenCallback() {

            @Override
            public void onValidAccessToken(String accessToken) {
                outcome.setContent(accessToken);
                semaphore.release();
            }

            @Override

            public void onFailure(OAuthFailureReason reason) {
                outcomeFailure.setContent(reason);
                semaphore.release();
            }
        };

        getValidAccessToken(externalListener);

        semaphore.acquireUninterruptibly();
        // Only one of the two boxes is filled per call, so a non-null failure means no token was
        // delivered.
        if (outcomeFailure.getContent() != null) {
            throw new OAuthFailureReasonException(outcomeFailure.getContent());
        }
        return outcome.getContent();
    }

    private void ensureStringHttpMessageConverterRegistered() {
        boolean alreadyRegisterd = false;

        // The comparison is by identity, not equals, so a different StringHttpMessageConverter
        // already in the list does not stop this one from being appended. Appending places it
        // after every converter already present, and convertResponse tries those first.
        for (HttpMessageConverter<?> hc : oauthService.getConfigOAuthAPI().getResponseConverters()) {
            if (hc == STRING_HTTP_MESSAGE_CONVERTER) {
                alreadyRegisterd = true;
                break;
            }
        }
        if (!alreadyRegisterd) {
            oauthService.getConfigOAuthAPI().getResponseConverters().add(STRING_HTTP_MESSAGE_CONVERTER);
        }
    }

    /**
     * Only checks that some credential is stored, not that it is still valid; a rejected token is
     * discovered by the API call itself and reaches onNotAuthenticated through
     * callApiManageResult.
     */
    private <T> void callApiOrDoAuthentication(GenericUrl urlToVisit, InternalOAuthListener<T> internalListener, Class<? extends T> clazz) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("callApiOrDoAuthentication( check credential: " + alreadyAuthorized());
        }
        if (!alreadyAuthorized()) {
            // Start auth in a synchronized block to avoid starting several authentication in parallel.
            if (canStartUserInteraction(new ApiPendingRequest<T>(urlToVisit, internalListener, clazz))) {
                LOGGER.info("OAuth authentication / consens need...");
                authorizationCodeFlowOAuthManagement.execAuthorization(internalListener);
            }
        } else {
            LOGGER.info("call API...");
            execCallApi(urlToVisit, internalListener, clazz);
        }
    }

    /**
     * True whenever any credential is stored, regardless of its expiry.
     */
    public boolean alreadyAuthorized() {
        Credential credential = oauthService.loadCredential();
        LOGGER.info("Check if already authorized ...." + credential + " : " + (credential != null));
        return credential != null;
    }

    /**
     * Runs the HTTP call synchronously on the calling thread, then routes the response to the
     * listener.
     */
    protected <T> void execCallApi(GenericUrl url, InternalOAuthListener listener, Class<? extends T> clazz) {
        OAuthResponse<T> response = callApi(url, context.getOSContext(), clazz);
        callApiManageResult(response, listener);
    }

    /**
     * The order of checks matters: a response that asks for re-authentication wins over any
     * exception it carries. The stored credential is deleted before onNotAuthenticated, so the
     * retry that follows re-checks the store with that credential gone.
     */
    protected void callApiManageResult(OAuthResponse response, InternalOAuthListener listener) {
        // If authorization failed with these credential then remove current credential from local store
        if ((response != null) && response.needReauthentication()) {
            LOGGER.info("AUTHORIZATION FAILED need reauthentication !");
            oauthService.deleteUserCredential();
            listener.onNotAuthenticated();
        } else if (response != null) {
            LOGGER.debug("Read response data: " + response);
            // An HTTP error status is reported as an API call failure, and any other exception as
            // an authorization failure with reason OTHER.
            if (response.getHttpResponseException() != null) {
                listener.onApiCallFailure(new OAuthApiCallFailureReason(response.getHttpResponseException()));
            } else if (response.getFailException() != null) {
                listener.onAuthFailure(new OAuthAuthFailureReason("OTHER", response.getFailException()));
            } else {
                listener.onSuccess(response);
            }
        } else {
            LOGGER.warn("Got null response data.");
            // A null response, which callApi's own paths do not produce, is reported as a generic
            // authorization failure.
            listener.onAuthFailure(OAuthFailureReason.OTHER);
        }
    }

    private HttpRequest buildCustomizedRequest(HttpRequestFactory requestFactory, GenericUrl urlToVisit) throws IOException {
        // A missing method is written back as GET, so this instance keeps using GET for later
        // calls too.
        if (requestMethod == null) {
            requestMethod = HttpRequestMethod.GET;
        }
        HttpRequest request = requestFactory.buildRequest(requestMethod.name(), urlToVisit, this.content4APICall);

        // Set http header parameters (if any).
        if (!httpHeaders2APICall.isEmpty()) {
            // Copies the caller's headers onto the request's own header set, which the factory has
            // already created.
            request.getHeaders().fromHttpHeaders(httpHeaders2APICall);
        }

        request.setFollowRedirects(oauthService.getConfigOAuthAPI().isFollowRedirects());

        // With this off, the client returns 4xx and 5xx responses instead of throwing, so callApi
        // can sort them by status code.
        request.setThrowExceptionOnExecuteError(false);
        // Each timeout is overridden only when configured; otherwise the library default applies.
        if (oauthService.getConfigOAuthAPI().getConnectTimeout() != null) {
            request.setConnectTimeout(oauthService.getConfigOAuthAPI().getConnectTimeout());
        }
        if (oauthService.getConfigOAuthAPI().getReadTimeout() != null) {
            request.setReadTimeout(oauthService.getConfigOAuthAPI().getReadTimeout());
        }
        // On API levels above 13, every request asks the server to close the connection after the
        // response, so connections are not reused.
        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
            request.getHeaders().set("Connection", "close");
        }

        return request;
    }

    /**
     * Call the api. Errors are returned in the response and managed by other methods.
     *
     * @return OAuthResponse is never null
     */
    protected <T> OAuthResponse<T> callApi(GenericUrl urlToVisit, android.content.Context context, Class<? extends T> clazz) {
        // The factory uses the stored credential as request initializer, so the library attaches
        // the access token; a failed token refresh during the call is caught below as
        // TokenResponseException.
        HttpRequestFactory requestFactory = oauthService.getHTTP_TRANSPORT().createRequestFactory(oauthService.loadCredential());

        // remove cookie handler during the call, restored afterwards
        synchronized (COOKIE_HANDLER_LOCK) {
            // Post-increment: only the call that finds the count at zero saves the current
            // default, so overlapping calls never save the null that an earlier call set.
            if (cookieFreeCalls++ == 0) {
                savedCookieHandler = CookieHandler.getDefault();
            }
        }
        HttpResponse response = null;
        int statusCode = 0;
        try {
            // Set on every call, so the default stays cleared while any call is in flight.
            CookieHandler.setDefault(null);
            LOGGER.info("Call api without cookies! : " + urlToVisit.toString());

            HttpRequest request = buildCustomizedRequest(requestFactory, urlToVisit);

            response = request.execute();
            statusCode = response.getStatusCode();
            // 2xx and 3xx statuses are converted (a 302 lands here when redirects are not
            // followed). A 401 becomes an argument-less response, the same kind returned below for
            // token refresh failures and "No authentication" errors. Any other status, such as 404
            // or 500, is wrapped together with its HttpResponseException.
            if (statusCode >= HTTP_OK && statusCode < HTTP_BAD_REQUEST) {
                return convertResponse(clazz, response);
            } else {
                HttpResponseException responseException = new HttpResponseException(response);
                if (statusCode == HTTP_UNAUTHORIZED) {
                    return new OAuthResponseImpl<T>();
                } else {
                    LOGGER.warn("Could not call oauth api [status_code : " + statusCode + "] : ", responseException);
                    LOGGER.warn("Exception : " + responseException);
                    return new OAuthResponseImpl<T>(responseException);
                }
            }
        } catch (final TokenResponseException e) {
            LOGGER.info("Need reauthentication : failed to refresh token", e);
            return new OAuthResponseImpl<T>();
        } catch (MessageConversionException mce) {

            LOGGER.warn("Could not Convert response : " + mce, mce);
            return new OAuthResponseImpl<T>(mce);
        } catch (IOException ioe) {

            LOGGER.warn("Could not call oauth api : " + ioe.getMessage(), ioe);

            // statusCode is still 0 when execute itself threw, so in that case only the message
            // text can signal missing authentication.
            if (statusCode == HttpStatusCodes.STATUS_CODE_UNAUTHORIZED
                    || (ioe.getMessage() != null && ioe.getMessage().contains("No authentication"))) {
                LOGGER.info("Need reauthentication : status_code : " + statusCode);
                return new OAuthResponseImpl<T>();
            }

            // A Toast must be shown on the main thread, so it is posted to a Handler on the main
            // looper with the exception message captured in a final local. It uses the method's
            // android context parameter, which shadows the field of the same name.
            if (oauthService.getConfigOAuthAPI().getOauthProperties().showEnduserToastErrorMessage()) {
                final Handler toastHandler = new Handler(Looper.getMainLooper());
                final String finalErrorMessage = ioe.getMessage();

                toastHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, finalErrorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return new OAuthResponseImpl<T>(ioe);
        } finally {
            // Disconnect is attempted only when execute returned a response; a failure there is
            // logged and does not change the returned value.
            if (response != null) {
                try {
                    response.disconnect();
                } catch (IOException e) {
                    LOGGER.warn("Could not disconnect : " + e.getMessage());
                }
            }
            synchronized (COOKIE_HANDLER_LOCK) {
                // Pre-decrement pairs with the increment above. With two overlapping calls, the
                // first to finish takes the count from 2 to 1 and leaves cookies off, and the
                // second takes it from 1 to 0 and restores the saved handler.
                if (--cookieFreeCalls == 0 && savedCookieHandler != null) {
                    CookieHandler.setDefault(savedCookieHandler);
                }
            }
        }
    }

    /**
     * Convert response using the current service configuration httpMessageConverters.
     */
    @SuppressWarnings("unchecked")
    private <T> OAuthResponse<T> convertResponse(Class<? extends T> clazz, HttpResponse httpResponse) throws MessageConversionException {
        // The first converter, in list order, whose canRead accepts both the target class and the
        // content type reads the body; later converters are never tried, even if the chosen one
        // throws.
        String contentTypeStr = httpResponse.getContentType();
        HttpInputMessage httpInputMessage = buildHttpInputMessage(httpResponse);
        boolean unsupportedMd = true;
        int statusCode = httpResponse.getStatusCode();
        String errorMessage = null;
        try {
            for (HttpMessageConverter<?> httpMessageConverter : oauthService.getConfigOAuthAPI().getResponseConverters()) {
                if (httpMessageConverter.canRead(clazz, MediaType.valueOf(contentTypeStr))) {
                    unsupportedMd = false;
                    T response = ((HttpMessageConverter<T>) httpMessageConverter).read(clazz, httpInputMessage);
                    return new OAuthResponseImpl<T>(statusCode, response, httpResponse.getHeaders());
                }
            }
        } catch (Exception e) {
            //unexpected exception
            if (statusCode >= HTTP_MULT_CHOICE && statusCode < HTTP_BAD_REQUEST) {
                // redirection returns empty content
                return new OAuthResponseImpl<T>(statusCode, null, httpResponse.getHeaders());
            }
            errorMessage = e.getMessage();
            LOGGER.warn("Could not convert response data", e);
        }
        // unsupportedMd stays true when no converter accepted, and also when the exception came
        // before any converter matched; either way the unsupported-content-type text replaces any
        // exception message. A failure inside a matched converter on a 200 keeps the exception's
        // own message.
        if (unsupportedMd) {
            errorMessage = "Got unsupported content type: " + contentTypeStr;
            LOGGER.warn(errorMessage);
        }
        // Caught in callApi and turned into a response that carries this exception.
        throw new MessageConversionException(httpResponse, errorMessage);
    }

    /**
     * Adapts the client response to Spring's HttpInputMessage so Spring converters can read it;
     * the body is the response stream itself, so it can be read only once.
     */
    private HttpInputMessage buildHttpInputMessage(final HttpResponse httpResponse) {
        return new HttpInputMessage() {

            /**
             * @see org.springframework.http.HttpInputMessage#getBody()
             */
            @Override
            public InputStream getBody() throws IOException {
                return httpResponse.getContent();
            }

            /**
             * @see org.springframework.http.HttpMessage#getHeaders()
             */
            @Override
            public org.springframework.http.HttpHeaders getHeaders() {
                // Each header's string values are copied into a map sorted by name, then into a
                // Spring HttpHeaders.
                Map<String, List<String>> internalHttpHeaders = new TreeMap<String, List<String>>();
                for (String headerName : httpResponse.getHeaders().keySet()) {
                    internalHttpHeaders.put(headerName, httpResponse.getHeaders().getHeaderStringValues(headerName));
                }
                org.springframework.http.HttpHeaders httpHeaders = new org.springframework.http.HttpHeaders();
                httpHeaders.putAll(internalHttpHeaders);
                return httpHeaders;
            }
        };
    }

    // =========================== PRIVATE METHODS ======================================================================================================== //

    private <T> InternalOAuthListener buildInternalOAuthApiCallListener(final OAuthCallback externalListener, final Class<? extends T> clazz) {
        // Routes internal events to the caller's callback. Its instance initializer resets the
        // shared management object's retry count to the configured maximum, once per execute call.
        InternalOAuthListener<T> internalListener = new InternalOAuthListener<T>() {

            {
                authorizationCodeFlowOAuthManagement.setRetryCount(oauthService.getConfigOAuthAPI().getMaxAuthRetry());
            }

            // Success and API failures end the authorization slot and resume the queued requests
            // before notifying the caller; authorization failures pass the same reason to every
            // queued request instead.
            public void onSuccess(OAuthResponse<T> response) {
                resumePendingRequests();
                externalListener.onSuccess(response);
            }

            public void onAuthFailure(OAuthFailureReason reason) {
                dispatchFailureToPendingRequests(reason);
                externalListener.onFailure(reason);
            }

            public void onApiCallFailure(OAuthFailureReason reason) {
                resumePendingRequests();
                externalListener.onFailure(reason);
            }

            public void onFailure(OAuthFailureReason reason) {
                // #onFailure is never called by the internal listener.
                // Instead, #onAuthFailure and #onApiCallFailure are used ;
                // both are dispatched to #onFailure on the external listener.
            }

            // With a configured maximum of 2, the first rejection drops the count to 1 and repeats
            // the call, the second drops it to 0 and repeats again, and the third reports
            // REAUTH_MAX_RETRY.
            public void onNotAuthenticated() {
                resumePendingRequests();
                if (authorizationCodeFlowOAuthManagement.getRetryCount() > 0) {
                    authorizationCodeFlowOAuthManagement.decRetryCount();
                    callApiOrDoAuthentication(new GenericUrl(url2API), this, clazz);
                } else {
                    externalListener.onFailure(OAuthFailureReason.REAUTH_MAX_RETRY);
                }
            }

            // After authorization, the call path is re-entered from the top, so it re-checks the
            // stored credential and then calls the API.
            public void onAuthenticated() {
                callApiOrDoAuthentication(new GenericUrl(url2API), this, clazz);
            }

            public void onAuthorisationSuccess() {
                this.onAuthenticated();
            }

            public void onAuthorisationFailed() {
                onAuthFailure(OAuthFailureReason.NEED_AUTHENTICATION);
            }

            public void onAbortedByUser() {
                onAuthFailure(OAuthFailureReason.ABORTED_BY_USER);
            }
        };
        return internalListener;
    }

    /**
     * Only authorization events matter for this listener; API-call events are ignored because it
     * never runs an API call.
     */
    private InternalOAuthListener<Void> buildInternalOAuthAccessTokenRequestListener(final OAuthAccessTokenCallback callback) {
        InternalOAuthListener<Void> internalListener = new InternalOAuthListener<Void>() {

            {
                authorizationCodeFlowOAuthManagement.setRetryCount(oauthService.getConfigOAuthAPI().getMaxAuthRetry());
            }

            public void onSuccess(OAuthResponse<Void> response) {
                // Ignored! API calls are not performed with this listener
            }

            // Queued requests receive this failure first; then the token fetch is retried while
            // the count allows, except when the user aborted.
            public void onAuthFailure(OAuthFailureReason error) {
                dispatchFailureToPendingRequests(error);
                if (!OAuthFailureReason.ABORTED_BY_USER.equals(error) && (authorizationCodeFlowOAuthManagement.getRetryCount() > 0)) {
                    authorizationCodeFlowOAuthManagement.decRetryCount();
                    getValidAccessToken(callback, this);
                } else {
                    callback.onFailure(error);
                }
            }

            public void onApiCallFailure(OAuthFailureReason error) {
                // Ignored! API calls are not performed with this listener
            }

            public void onFailure(OAuthFailureReason reason) {
                // #onFailure is never called by the internal listener.
                // Instead, #onAuthFailure is used and dispatched to #onFailure on the callback.
            }

            public void onNotAuthenticated() {
                // Ignored! Not used for access token requests
            }

            public void onAuthenticated() {
                // Ignored! Not used for access token requests
            }

            // Reads the credential stored by the authorization; if there is none, the callback
            // gets NEED_AUTHENTICATION.
            public void onAuthorisationSuccess() {
                resumePendingRequests();
                Credential credential = oauthService.loadCredential();
                if (credential != null) {
                    callback.onValidAccessToken(credential.getAccessToken());
                } else {
                    callback.onFailure(OAuthFailureReason.NEED_AUTHENTICATION);
                }

            }

            public void onAuthorisationFailed() {
                onAuthFailure(OAuthFailureReason.NEED_AUTHENTICATION);
            }

            public void onAbortedByUser() {
                onAuthFailure(OAuthFailureReason.ABORTED_BY_USER);
            }
        };

        return internalListener;
    }

    /**
     * Check-and-set under the queue lock, so among concurrent callers exactly one gets true and
     * starts authorization, while the rest are queued and get false.
     */
    private <T> boolean canStartUserInteraction(PendingRequest<T> current) {
        synchronized (pendingRequests) {
            if (isAuthInProgress) {
                pendingRequests.add(current);
                return false;
            } else {
                isAuthInProgress = true;
                return true;
            }
        }
    }

    /**
     * Each queued request re-runs its whole path, so it re-checks the credential and may itself
     * start a new authorization.
     */
    private void resumePendingRequests() {
        for (PendingRequest<?> p : terminateAuth()) {
            p.resume();
        }
    }

    private void dispatchFailureToPendingRequests(OAuthFailureReason reason) {
        for (PendingRequest<?> p : terminateAuth()) {
            p.dispatchFailure(reason);
        }
    }

    /**
     * The copy and clear happen under the lock, but resume or dispatch runs on the copy after the
     * lock is released. Requests that queue again during that step are therefore kept for the next
     * authorization instead of being lost or seen twice. An empty list is returned when no
     * authorization is marked as running.
     */
    private List<PendingRequest> terminateAuth() {
        synchronized (pendingRequests) {
            if (!isAuthInProgress) {
                // already terminated, should not happen.
                return Collections.emptyList();
            }
            isAuthInProgress = false;
            ArrayList<PendingRequest> copy = new ArrayList<PendingRequest>(pendingRequests);
            pendingRequests.clear();
            return copy;
        }
    }

    /**
     * A queued API call; resuming repeats the credential check and the call with its original URL,
     * listener and target class.
     */
    private final class ApiPendingRequest<T> implements PendingRequest {
        final GenericUrl url;
        final InternalOAuthListener<T> listener;
        final Class<? extends T> clazz;

        private ApiPendingRequest(GenericUrl url, InternalOAuthListener<T> listener, Class<? extends T> clazz) {
            this.url = url;
            this.listener = listener;
            this.clazz = clazz;
        }

        @Override
        public void resume() {
            callApiOrDoAuthentication(url, listener, clazz);
        }

        @Override
        public void dispatchFailure(OAuthFailureReason reason) {
            listener.onAuthFailure(reason);
        }
    }

    /**
     * A queued token request; resuming repeats the whole token check, while a failure goes
     * straight to the caller's callback, bypassing the listener's retry.
     */
    private final class AccessTokenPendingRequest implements PendingRequest {
        final InternalOAuthListener<Void> listener;
        final OAuthAccessTokenCallback callback;

        private AccessTokenPendingRequest(InternalOAuthListener<Void> listener, OAuthAccessTokenCallback callback) {
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        public void resume() {
            getValidAccessToken(callback, listener);
        }

        @Override
        public void dispatchFailure(OAuthFailureReason reason) {
            callback.onFailure(reason);
        }
    }

    private interface PendingRequest<T> {
        public void resume();

        public void dispatchFailure(OAuthFailureReason reason);
    }

    /**
     * Signals a body that no configured converter could read, or that failed while being read; the
     * detail text is kept apart from the status data the parent takes from the response.
     */
    private class MessageConversionException extends HttpResponseException {

        private String detailMessage;

        public MessageConversionException(HttpResponse httpResponseParam, String detailMessage) {
            super(httpResponseParam);
            this.detailMessage = detailMessage;

        }

        public MessageConversionException(HttpResponse httpResponse) {
            super(httpResponse);
        }

        protected MessageConversionException(Builder builder) {
            super(builder);
        }
    }
}
