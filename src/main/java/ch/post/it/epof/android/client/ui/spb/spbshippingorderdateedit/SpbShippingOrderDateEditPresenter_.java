/*
 * Creates presenter instances bound to a context: each getInstance_ call returns a new instance,
 * and init_ copies the context into mContext, which the presenter passes to its tasks; rebind
 * swaps that context.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import android.content.Context;

public final class SpbShippingOrderDateEditPresenter_ extends SpbShippingOrderDateEditPresenter {

  private Context context_;

  private SpbShippingOrderDateEditPresenter_(Context context) {
    context_ = context;
    init_();
  }

  public static SpbShippingOrderDateEditPresenter_ getInstance_(Context context) {
    return new SpbShippingOrderDateEditPresenter_(context);
  }

  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
