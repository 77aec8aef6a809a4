package ch.post.it.postwebkit.webview;

/**
 * Interface for PostWebViewClient listenables
 * @see PostWebViewClient
 */
public interface PostWebViewClientListenable {

    /**
     * Add a OnPageEventListener to listen on web view callbacks
     * @param onPageEventListener - Interface to allow observing of PostWebView callbacks
     */
    void addOnPageEventListener(OnPageEventListener onPageEventListener);

    /**
     * Remove a OnPageEventListener
     * @param onPageEventListener - Interface to allow observing of PostWebView callbacks
     */
    void removeOnPageEventListener(OnPageEventListener onPageEventListener);

}
