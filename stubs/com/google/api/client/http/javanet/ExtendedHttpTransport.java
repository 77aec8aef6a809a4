// Stand-in for the app's own ExtendedHttpTransport (no registry serves it): an HttpTransport that
// hands every request on to google-http-client's NetHttpTransport.
package com.google.api.client.http.javanet;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;

import java.io.IOException;

public class ExtendedHttpTransport extends HttpTransport {

    private final NetHttpTransport delegate = new NetHttpTransport();

    @Override
    public boolean supportsMethod(String method) {
        return delegate.supportsMethod(method);
    }

    @Override
    protected LowLevelHttpRequest buildRequest(String method, String url) throws IOException {
        return delegate.buildRequest(method, url);
    }
}
