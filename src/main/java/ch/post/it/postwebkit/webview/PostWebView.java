package ch.post.it.postwebkit.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import ch.post.it.postwebkit.PostWebViewInitializer;

public class PostWebView extends WebView {

    /**
     * Null until initWebView runs. Subclasses read it through getPostWebViewClient.
     */
    private PostWebViewClient postWebViewClient;

    public PostWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public PostWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PostWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostWebView(Context context) {
        super(context);
    }

    /**
     * Initialize the PostWebView with a PostWebViewClient for PostWebView subclasses
     */
    public void initWebView() {
        // Uses a fresh client with its own empty event handler and no page listeners.
        initWebView(new PostWebViewClient());
    }

    /**
     * Initialize the PostWebView with the given PostWebViewClient for PostWebView subclasses
     */
    public void initWebView(PostWebViewClient postWebViewClient) {
        // The client is stored before the initializer wires it, so getPostWebViewClient matches
        // the client actually in use.
        this.postWebViewClient = postWebViewClient;
        PostWebViewInitializer postWebViewInitializer = new PostWebViewInitializer(this);
        PostWebChromeClient postWebChromeClient = new PostWebChromeClient();
        postWebViewInitializer.initializeWebViewClients(this.postWebViewClient, postWebChromeClient);
        postWebViewInitializer.initializeWebViewSettings();
    }

    /**
     * Getter of the PostWebViewClient set for the PostWebView
     * @see android.webkit.WebViewClient
     * @return the PostWebViewClient set during the initialisation of the webview
     */
    public PostWebViewClient getPostWebViewClient() {
        // Returns null if initWebView has not been called yet.
        return postWebViewClient;
    }
}
