package ch.post.it.android.postoauth2kit.utils;

/**
 * HTTP method of an API call; its name() is the method sent on the wire.
 */
public enum HttpRequestMethod {
	GET
}
