/*
 * Logs each HTTP call at debug level through the app log when the level is BASIC, with a line
 * before sending and one with status and elapsed time after; at NONE, the default, calls pass
 * through unlogged.
 */
package ch.post.it.epof.android.client.rest.interceptor;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the calls through the app log: nothing (NONE) or the request line with the answer's status
 * and duration (BASIC).
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpLoggingInterceptor.class);

    public enum Level {
        NONE,
        BASIC
    }

    /**
     * Volatile, so a setLevel made on one thread is seen by calls running on others.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        EpofLog.d(LOGGER, "--> " + request.method() + " " + request.url());
        // Elapsed time is truncated to whole milliseconds, e.g. 1,999,999 ns gives 1ms; if proceed
        // throws, only the request line is logged.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        EpofLog.d(LOGGER, "<-- " + response.code() + " " + request.url() + " ("
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
        return response;
    }
}
