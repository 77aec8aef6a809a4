/*
 * Subclass that reads the current-accounts extra into mWrapCurrentEpayAccounts, binds the toolbar
 * once a content view is set, and offers IntentBuilder_ to start this screen. onCreate injects the
 * extra before the base onCreate runs. Every setContentView variant fires the view-changed
 * notifier, which calls onViewChanged to find the toolbar and run initBaseView. IntentBuilder_
 * builds the launch intent and chooses how to start it, depending on whether it was made from a
 * fragment or a context.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EPayAccountAddActivity_ extends EPayAccountAddActivity implements HasViews, OnViewChangedListener {

  public static final String M_WRAP_CURRENT_EPAY_ACCOUNTS_EXTRA = "EXT_CURRENT_EPAY_ACCOUNTS";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is installed while init_ registers the listener, so the registration lands on
    // onViewChangedNotifier_. The previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the extra is already in mWrapCurrentEpayAccounts when the base
    // class sets up the screen.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This triggers notifyViewChanged, so the toolbar is looked up only after activity_base is
    // inflated.
    setContentView(R.layout.activity_base);
  }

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

  public static IntentBuilder_ intent(Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Returns null if the current layout has no app_toolbar view.
    mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
    initBaseView();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras or no matching key, the field keeps its previous value, which is null on
    // first creation.
    if (extras_!= null) {
      if (extras_.containsKey(M_WRAP_CURRENT_EPAY_ACCOUNTS_EXTRA)) {
        mWrapCurrentEpayAccounts = ((WrapperPaymentContractCompositionDto) extras_.getSerializable(M_WRAP_CURRENT_EPAY_ACCOUNTS_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extra so a replacement intent updates mWrapCurrentEpayAccounts. The fragment
    // that was already built keeps the argument it was given.
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, EPayAccountAddActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the context, so the fragment must be attached when this is
      // called.
      super(fragment.getActivity(), EPayAccountAddActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting through the fragment sends the result to that fragment's onActivityResult, which
      // EPayAccountAddFragment relies on for its request code.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A context that is not an Activity cannot receive a result, so the screen is started
          // plainly and requestCode is ignored.
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public IntentBuilder_ mWrapCurrentEpayAccounts(WrapperPaymentContractCompositionDto mWrapCurrentEpayAccounts) {
      return super.extra(M_WRAP_CURRENT_EPAY_ACCOUNTS_EXTRA, mWrapCurrentEpayAccounts);
    }
  }
}
