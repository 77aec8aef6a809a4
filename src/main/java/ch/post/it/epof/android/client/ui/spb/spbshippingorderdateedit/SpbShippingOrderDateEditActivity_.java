/*
 * Subclass of the date-edit activity that fills in its annotated members: it reads the
 * shipping-order extra from the intent, binds the toolbar once a content view is set, and offers a
 * builder for launch intents. The content view set at the end of onCreate fires onViewChanged,
 * which looks up the toolbar and calls initBaseView. setIntent reads the extra again, so a new
 * intent replaces the stored order.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpbShippingOrderDateEditActivity_ extends SpbShippingOrderDateEditActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Extra key; it must match the key read in injectExtras_ and the key written by the builder.
   */
  public static final String M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA = "mSwissPostBoxShippingOrderDto";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The activity's own notifier is made current before init_, so registerOnViewChangedListener
    // attaches this activity to it; the previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so the order field is already set when the base
    // class's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers notifyViewChanged, which binds the toolbar and calls
    // initBaseView.
    setContentView(R.layout.activity_base);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragmentSupport) {
    return new IntentBuilder_(fragmentSupport);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds the toolbar before initBaseView; this runs after every setContentView overload.
    mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
    initBaseView();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras, or no entry under the key, the field keeps its previous value, which may be
    // null.
    if (extras_!= null) {
      if (extras_.containsKey(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA)) {
        mSwissPostBoxShippingOrderDto = ((SwissPostBoxShippingOrderDto) extras_.getSerializable(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SpbShippingOrderDateEditActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SpbShippingOrderDateEditActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * There are three launch paths. Through the fragment, the fragment receives the result. When
     * the context is an activity, ActivityCompat launches with the stored options. Otherwise a
     * plain startActivity runs, the request code is dropped and no result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public IntentBuilder_ mSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto) {
      return super.extra(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA, mSwissPostBoxShippingOrderDto);
    }
  }

}
