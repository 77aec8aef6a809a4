/*
 * Creates a new AnalyticsDataCheckRestService on every request. Nothing is injected, so init_ and
 * rebind only record the context.
 */
package ch.post.it.epof.android.client.rest.analytics;

import android.content.Context;

public final class AnalyticsDataCheckRestService_
    extends AnalyticsDataCheckRestService {

  private Context context_;

  private AnalyticsDataCheckRestService_(Context context) {
    context_ = context;
    init_();
  }

  public static AnalyticsDataCheckRestService_ getInstance_(Context context) {
    return new AnalyticsDataCheckRestService_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

}
