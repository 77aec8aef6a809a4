/*
 * Holds the settings for talking to an OAuth2 server: client credentials, endpoint URLs, scopes,
 * retry and redirect options, timeouts, response converters, the redirect parameters to intercept,
 * and the token store and HTTP transport to use. Callers fill it through setters and read it back
 * through getters, with no validation in between. cloneMe gives a copy whose scope list, converter
 * list and parameter array can be changed without touching the source. The store, resolver and
 * transport objects stay shared between the source and the copy.
 */
package ch.post.it.android.postoauth2kit.model;

import ch.post.it.android.postoauth2kit.persistence.OAuthPersistentStore;

import com.google.api.client.http.HttpTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * This OAuthAPIConfig contains an OAuth2 context used to interact with an OAuth2 server.
 */
public class OAuthAPIConfig {

    /**
     * Application id
     */
    private String clientID;

    /** Signature for appId */
    private String clientSecret;

    /** the maximum number of authentication retries */
    private int maxAuthRetry;

    /** the end point for authorization code for OAUTH2 */
    private String authorizationURL;

    /** the endpoint to get the access token */
    private String tokenURL;

    /** the returned redirected URL with the access token */
    private String redirectURL;

    /** the scopes */
    private Collection<String> scopes = new ArrayList<String>();

    /** Persistence store used to persist the tokens */
    private OAuthPersistentStore persistentStore;

    /**
     * Boxed, so it may be set to null as well as true or false; it starts as false.
     */
    private Boolean noPrompt = false;

    /**
     * Starts as true, so redirects count as followed unless a caller turns this off.
     */
    private boolean followRedirects = true;

    /**
     * Resolver for the OAuth texts and options; it stays null until set and is shared by reference
     * with any clone.
     */
    private OAuthPropertiesEnvResolver oauthProperties;

    /** the connection timeout */
    private Integer connectTimeout = null;

    /**
     * the read timeout
     */
    private Integer readTimeout = null;

    /**
     * the message converters used for the responses
     */
    private List<HttpMessageConverter<?>> responseConverters = new ArrayList<HttpMessageConverter<?>>();

    /**
     * The parameters that would be intercepted when redirection
     */
    private String[] interceptRedirectParameters = new String[]{"redirect_uri", "abortURL"};

    /**
     * The transport tool for protocol like HTTP
     */
    private HttpTransport httpTransport;

    /**
     * Return a new clone of the {@code this}; the scopes, response converters and
     * intercepted redirect parameters are copied into new containers.
     *
     * @return The new {@link OAuthAPIConfig}.
     */
    public OAuthAPIConfig cloneMe() {
        // Starts from a fresh instance and then overwrites every one of its fields, so none of the
        // new object's defaults survive into the copy.
        OAuthAPIConfig clone = new OAuthAPIConfig();
        clone.authorizationURL = this.authorizationURL;
        clone.tokenURL = this.tokenURL;
        clone.redirectURL = this.redirectURL;
        clone.clientID = this.clientID;
        clone.clientSecret = this.clientSecret;
        clone.noPrompt = this.noPrompt;
        clone.maxAuthRetry = this.maxAuthRetry;
        clone.followRedirects = this.followRedirects;
        clone.connectTimeout = this.connectTimeout;
        clone.readTimeout = this.readTimeout;
        // The persistent store is shared, not copied, so the clone and the source work on the same
        // store object.
        clone.persistentStore = this.persistentStore;
        // Copying into a new ArrayList means adding a scope to the clone leaves the source
        // unchanged, whatever Collection type the source held. This needs scopes to be non-null,
        // because the ArrayList constructor throws on a null collection.
        clone.scopes = new ArrayList<String>(this.scopes);
        clone.oauthProperties = this.oauthProperties;
        clone.responseConverters = new ArrayList<HttpMessageConverter<?>>(this.responseConverters);
        // Copies every entry, for example both default entries redirect_uri and abortURL. A null
        // array here would throw, since its length is read first.
        clone.interceptRedirectParameters = Arrays.copyOf(this.interceptRedirectParameters,
                this.interceptRedirectParameters.length);
        // The transport is shared by reference, like the store and the resolver above.
        clone.httpTransport = this.httpTransport;
        return clone;
    }

    public String getAuthorizationURL() {
        return authorizationURL;
    }

    public void setAuthorizationURL(String authorizationURL) {
        this.authorizationURL = authorizationURL;
    }

    public String getTokenURL() {
        return tokenURL;
    }

    public void setTokenURL(String tokenURL) {
        this.tokenURL = tokenURL;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * Returns the live collection, so changes made by the caller alter this config directly.
     */
    public Collection<String> getScopes() {
        return scopes;
    }

    /**
     * Stores the given collection itself, not a copy; cloneMe later copies it into an ArrayList.
     */
    public void setScopes(Collection<String> scopes) {
        this.scopes = scopes;
    }

    public OAuthPersistentStore getPersistentStore() {
        return persistentStore;
    }

    public void setPersistentStore(OAuthPersistentStore persistentStore) {
        this.persistentStore = persistentStore;
    }

    public Boolean getNoPrompt() {
        return noPrompt;
    }

    public void setNoPrompt(Boolean noPrompt) {
        this.noPrompt = noPrompt;
    }

    public int getMaxAuthRetry() {
        return maxAuthRetry;
    }

    public void setMaxAuthRetry(int maxAuthRetry) {
        this.maxAuthRetry = maxAuthRetry;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public OAuthPropertiesEnvResolver getOauthProperties() {
        return oauthProperties;
    }

    public void setOauthProperties(OAuthPropertiesEnvResolver oauthProperties) {
        this.oauthProperties = oauthProperties;
    }

    /**
     * There is no setter, so converters are added by changing this returned live list.
     */
    public List<HttpMessageConverter<?>> getResponseConverters() {
        return responseConverters;
    }

    public String[] getInterceptRedirectParameters() {
        return interceptRedirectParameters;
    }

    /**
     * Stores the array reference as given, so later edits to that array show through this config.
     */
    public void setInterceptRedirectParameters(String[] interceptRedirectParameters) {
        this.interceptRedirectParameters = interceptRedirectParameters;
    }

    public HttpTransport getHttpTransport() {
        return httpTransport;
    }

    public void setHttpTransport(HttpTransport httpTransport) {
        this.httpTransport = httpTransport;
    }

    /**
     * Null unless a value was set.
     */
    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }
}
