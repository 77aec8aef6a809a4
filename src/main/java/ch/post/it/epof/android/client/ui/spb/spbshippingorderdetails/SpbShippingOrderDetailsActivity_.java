/*
 * Fills mShippingOrderDto from the intent extras, sets the activity_base layout and binds the
 * toolbar once the content view exists. onCreate swaps in this activity's view-change notifier
 * while init_ and the parent's onCreate run, then sets the layout. The setContentView override
 * then notifies onViewChanged. IntentBuilder_ builds the intents that start this class, from a
 * context or a fragment.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpbShippingOrderDetailsActivity_ extends SpbShippingOrderDetailsActivity
    implements HasViews, OnViewChangedListener {

  public static final String M_SHIPPING_ORDER_DTO_EXTRA = "mShippingOrderDto";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Until the restore below, static listener registration goes to this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // init_ runs first, so mShippingOrderDto is already set when the parent's onCreate runs.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Calls the override below, which notifies onViewChanged after the layout is inflated.
    setContentView(R.layout.activity_base);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies only after the parent has set the view, so lookups
    // find the new views.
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
    // initBaseView comes after mToolbar is looked up; a layout without app_toolbar leaves mToolbar
    // null.
    mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
    initBaseView();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // A missing extras bundle or key leaves mShippingOrderDto as it was, which is null on a first
    // start.
    if (extras_!= null) {
      if (extras_.containsKey(M_SHIPPING_ORDER_DTO_EXTRA)) {
        mShippingOrderDto = ((SwissPostBoxShippingOrderDto) extras_.getSerializable(M_SHIPPING_ORDER_DTO_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Reading the extras again lets a replaced intent bring a new order DTO.
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SpbShippingOrderDetailsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SpbShippingOrderDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // From a fragment, the request goes through the fragment, so the result reaches its
      // onActivityResult. An Activity context uses ActivityCompat with lastOptions. Any other
      // context just starts the activity, and no result comes back.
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

    public IntentBuilder_ mShippingOrderDto(SwissPostBoxShippingOrderDto mShippingOrderDto) {
      return super.extra(M_SHIPPING_ORDER_DTO_EXTRA, mShippingOrderDto);
    }
  }

}
