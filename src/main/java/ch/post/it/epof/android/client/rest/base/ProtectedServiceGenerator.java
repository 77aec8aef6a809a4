/*
 * Builds Retrofit service proxies for calls made for the logged-in user. init must run first to
 * create the shared default dispatcher. createService then builds an OkHttpClient with no idle
 * connections, 60-second timeouts and optional pinning. Its first interceptor adds language,
 * bearer token, profile, balance and device headers. After the response, it stores any balance
 * header through the user manager and checks the account-state headers. Failures in that
 * interceptor surface as RetrofitInterceptException, and Retrofit callbacks run on a fixed pool.
 */
package ch.post.it.epof.android.client.rest.base;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofLanguages;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.process.providers.services.RetrofitInterceptException;
import ch.post.it.epof.android.client.process.providers.services.UserManager;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.gson.EpofGsonBuilder;
import ch.post.it.epof.android.client.rest.helper.HeaderInfoGetter;
import ch.post.it.epof.android.client.rest.helper.HttpHeadersHelper;
import ch.post.it.epof.android.client.rest.interceptor.HttpLoggingInterceptor;
import ch.post.it.epof.android.client.rest.interceptor.PassthroughPaymentEnabledInterceptor;
import ch.post.it.epof.android.client.rest.interceptor.PassthroughtServerSideErrorInterceptor;
import ch.post.it.epof.android.client.rest.interceptor.UserChangedInterceptor;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Basic class supplying the code for the Service that are called with the need of a valid User
 * 
 */
public class ProtectedServiceGenerator {
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProtectedServiceGenerator.class);

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this is 5, so the callback pool below runs at most 5 callbacks at once and
     * queues the rest.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * One static pool serves as the Retrofit callback executor for every service that any instance
     * of this class creates.
     */
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(CORE_POOL_SIZE);

    /**
     * Stays null until init runs; createService uses it whenever no dispatcher is passed, so init
     * has to come first.
     */
    private Dispatcher mDefaultDispatcher;

    protected Context rootContext;

    protected UserManager mUserService;

    protected EpofDeviceInfo epofDeviceInfo;

    protected UserSessionManager mUserSessionManager;

    protected void init() {
        // Zero core threads with a SynchronousQueue means each call either takes an idle thread or
        // starts a new one. Idle threads end after 5 seconds, and the threads are not daemons.
        mDefaultDispatcher = new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 5, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher",
                false)));
        // Lifting both limits removes OkHttp's default caps of 64 requests overall and 5 per host,
        // so calls on this dispatcher are not held back in its ready queue.
        mDefaultDispatcher.setMaxRequests(Integer.MAX_VALUE);
        mDefaultDispatcher.setMaxRequestsPerHost(Integer.MAX_VALUE);
    }

    public <S> S createService(Class<S> serviceClass, String endPoint, EpofDefaultConfiguration.CertificationPinningConfig certificationPinningConfig, Dispatcher dispatcher, boolean withPassthrough) {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // With 0 idle connections allowed, each connection is closed once released instead of
        // being kept for reuse.
        httpClientBuilder.connectionPool(new ConnectionPool(0, 5, TimeUnit.SECONDS)); // no idle connection

        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);

        // A dispatcher passed by the caller takes precedence, which lets that caller bound or
        // share its own threads; otherwise the unbounded default from init applies.
        if (dispatcher != null) {
            httpClientBuilder.dispatcher(dispatcher);
        }
        else {
            // set default dispatcher in order to not reach the maximum of 5 requests per host
            httpClientBuilder.dispatcher(mDefaultDispatcher);
        }

        if (certificationPinningConfig != null) {
            // set the certificates pins
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            for (String pin : certificationPinningConfig.getPublicKeyHashes()) {
                certificatePinnerBuilder.add(certificationPinningConfig.getHostname(), pin);
            }
            httpClientBuilder.certificatePinner(certificatePinnerBuilder.build());
        }

        Interceptor headerInterceptor = new Interceptor() {

            // Returns the current user's balance as text, or an empty string if reading it fails.
            // The failure's cause is passed to clearAllAppDataAndRestart, and a debug line is
            // logged when that call returns true.
            public String getEWalletAmmoutIfPossible() {
                String saldo = "";
                try {
                    saldo = getEwalletAmount();
                }
                catch (Exception e) {
                    if (EpofApplication.clearAllAppDataAndRestart(e.getCause())) {
                        EpofLog.d(LOGGER, " ++++ clearAllAppDataAndRestart done!");
                    }
                }
                return saldo;
            }

            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    String language = EpofLanguages.getLanguage();
                    // getFields() is called directly on the stored profile ID, so that object must
                    // exist before any protected call is made.
                    String loggedUser = EpofSharedPreferences.getLoggedUserProfileID().getFields();
                    requestBuilder.addHeader("x-device-lang", language);
                    // set the token of the call
                    requestBuilder.addHeader("Authorization", "Bearer " + mUserSessionManager.getValidAccessToken());

                    if (!StringUtils.isBlank(loggedUser)) {
                        requestBuilder.addHeader("x-klpprofileid", loggedUser);
                    }
                    // A blank balance, including the empty string from a failed read, leaves the
                    // ewalletamount header off the request.
                    if (!StringUtils.isBlank(getEWalletAmmoutIfPossible())) {
                        requestBuilder.addHeader("ewalletamount", getEWalletAmmoutIfPossible());
                    }

                    if (EpofSharedPreferences.getDeviceTokenId() != null) {
                        requestBuilder.addHeader("DeviceTokenId", EpofSharedPreferences.getDeviceTokenId());
                    }

                    Request request = requestBuilder.build();

                    // The request continues down the chain through the logging, optional
                    // passthrough and UserChangedInterceptor interceptors added after this one.
                    Response response = chain.proceed(request);
                    //// SAVE BALANCE IF AVAILABLE
                    saveEwalletAmount(response);
                    try {
                        // If the account-state headers make the helper throw, the unread response
                        // body is closed first so its connection is released, and the exception is
                        // then rethrown to the outer handler.
                        HttpHeadersHelper.getInstance().checkAndThrowUserAccountState(new HeaderInfoGetter(response.headers()));
                    }
                    catch (TechnicalException e) {
                        Util.closeQuietly(response.body());
                        throw e;
                    }

                    return response;
                }
                catch (TechnicalException e) {
                    throw new RetrofitInterceptException(e);
                }
            }
        };

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The header interceptor is added first, so it runs before all the others on the way out
        // and gets the response last. The headers it adds therefore reach every later interceptor
        // and the server.
        httpClientBuilder.interceptors().add(headerInterceptor);
        httpClientBuilder.interceptors().add(logging);
        // Interceptors with passthrough
        if (withPassthrough) {
            httpClientBuilder.interceptors().add(new PassthroughtServerSideErrorInterceptor());
            httpClientBuilder.interceptors().add(new PassthroughPaymentEnabledInterceptor());
        }
        // Common interceptors
        httpClientBuilder.interceptors().add(new UserChangedInterceptor());

        // Responses are decoded with the Gson configured by EpofGsonBuilder, not a default Gson,
        // so its settings apply to every service built here.
        Gson gson = EpofGsonBuilder.getInstance().create();

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(THREAD_POOL_EXECUTOR)
                .client(httpClientBuilder.build());

        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    /**
     * Propagates EpofException from the user manager. The balance is turned into text with
     * String.valueOf, so 12.5 becomes "12.5".
     */
    private String getEwalletAmount() throws EpofException {
        return String.valueOf(mUserService.getCurrentUser().getSaldo());
    }

    /**
     * Copies a balance from the response headers into the stored user for the logged-in profile. A
     * missing balance (null) changes nothing, and any exception is only logged, so the response
     * still reaches the caller.
     */
    private void saveEwalletAmount(Response response) {
        try {
            Double saldo = HttpHeadersHelper.getSaldo(new HeaderInfoGetter(response.headers()));
            if (saldo != null)
                mUserService.updateSaldo(EpofSharedPreferences.getLoggedUserProfileID().getFields(), saldo);
        }
        catch (Exception e) {
            EpofLog.e(LOGGER, "Update user saldo failed");
        }

    }
}
