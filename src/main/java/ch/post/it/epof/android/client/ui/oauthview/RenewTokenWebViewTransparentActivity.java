/*
 * Declares an empty subclass of AbstractWebViewActivity that adds no behaviour of its own.
 */
package ch.post.it.epof.android.client.ui.oauthview;

public class RenewTokenWebViewTransparentActivity extends AbstractWebViewActivity {

}
