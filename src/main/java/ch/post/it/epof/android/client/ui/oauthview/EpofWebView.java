/*
 * WebView built on PostWebView whose constructors only pass their arguments through and keep the
 * Context. Its initWebView variant runs the base setup and then adds a page-event listener to the
 * view's PostWebViewClient, which is how AbstractWebViewActivity learns when pages start and
 * finish.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.content.Context;
import android.util.AttributeSet;

import ch.post.it.postwebkit.webview.OnPageEventListener;
import ch.post.it.postwebkit.webview.PostWebView;

public class EpofWebView
        extends PostWebView {

    private Context context = null;

    public EpofWebView(Context context) {
        super(context);
        this.context = context;
    }

    public EpofWebView(
            Context context,
            AttributeSet attrs) {
        super(
                context,
                attrs);
        this.context = context;
    }

    public EpofWebView(
            Context context,
            AttributeSet attributeSet,
            int defStyle) {
        super(
                context,
                attributeSet,
                defStyle);
        this.context = context;
    }

    public EpofWebView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            boolean privateBrowsing) {
        super(
                context,
                attrs,
                defStyleAttr,
                privateBrowsing);
        this.context = context;
    }

    /*
        initWebView ==> addOnPageEventListener, to update the loading bar
        in the EpofWebView
     */
    public void initWebView(OnPageEventListener onPageListener) {
        super.initWebView();
        // The listener is added only after the base initWebView, on the client that
        // getPostWebViewClient returns at that point.
        super.getPostWebViewClient().addOnPageEventListener(onPageListener);
    }

}
