package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.epof.android.client.exception.technical.TechnicalException;

import java.io.IOException;

/**
 * Carries a TechnicalException raised in an OkHttp interceptor through OkHttp, which lets only
 * IOExceptions out of a call; the REST services unwrap it with {@link #getCause()}.
 */
public class RetrofitInterceptException extends IOException {

    public RetrofitInterceptException(TechnicalException cause) {
        super(cause);
    }

    @Override
    public synchronized TechnicalException getCause() {
        return (TechnicalException) super.getCause();
    }
}
