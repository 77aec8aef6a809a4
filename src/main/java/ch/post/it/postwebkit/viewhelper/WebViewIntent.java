package ch.post.it.postwebkit.viewhelper;

/**
 * This interface provides the static strings that are used as keys
 * to compose the web view INTENT call.
 *
 */
public interface WebViewIntent {

	 /**
     * IMPORTANT: If an html is composed, pass this constant in the Bundle extra as the KEY
     */
	String HTML = "html";

	/**
	 * In this Bundle extra value, assign either html or uri (to launch)
	 */
	String URI = "uri";
	
	/**
	 * Contains the URI to which the browser must redirect the user in the first page load.
	 */
	String TARGET_URI_PARAMETER = "target_uri";

	/**
	 * Bundle extra key for the title passed with the web view INTENT call. Like the other keys
	 * here, it is a plain string and must match on both sides.
	 */
	String TITLE = "title";
	
	/** 
	 * Messenger to set the result of the WebView in order to can manage onActivityResult on the caller 
	 */
	String RESULT_MESSENGER = "RESULT_MESSENGER";

	/**
	 * Used by the INTENT as value, in order to know what is the source Activity to launch (e.g. the Activity that processed the starting Intent)
	 */
	String SOURCE_ACTIVITY_CLASS = "SOURCE_ACTIVITY_CLASS";
}
