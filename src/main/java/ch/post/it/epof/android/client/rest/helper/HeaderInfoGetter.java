package ch.post.it.epof.android.client.rest.helper;

import okhttp3.Headers;

/**
 * Read access to the headers of a response, names compared case-insensitively.
 */
public class HeaderInfoGetter {

    private final Headers mHeaders;

    public HeaderInfoGetter(Headers headers) {
        mHeaders = headers;
    }

    /**
     * @return the last value of the header, null when the header is absent
     */
    public String getHeader(String name) {
        return mHeaders == null ? null : mHeaders.get(name);
    }
}
