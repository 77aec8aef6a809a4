/*
 * Fills the BindAccountActivity fields from the launch Intent's extras and restores them after
 * recreation. It uses the same five keys for extras and for the saved-state Bundle. After any
 * content view is set it binds the toolbar and calls initBaseView through a view-change notifier.
 * The nested IntentBuilder_ writes the same keys as Intent extras and launches the activity from a
 * Context or a support Fragment. In onCreate the order is fixed: swap in the notifier, inject
 * extras, restore saved state, run the superclass onCreate, put back the previous notifier, then
 * set the layout.
 */
package ch.post.it.epof.android.client.ui.addaccount;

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
import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.MdpRegistrationData;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;
import ch.post.it.epof.android.client.ui.addaccount.BindAccountFragment.AccountType;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindAccountActivity_ extends BindAccountActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Each key is used both as an Intent extra name and as a saved-state key, so the builder,
   * injectExtras_ and the save/restore pair must agree on these constants.
   */
  public static final String MDP_REGISTRATION_DATA_EXTRA = "mdpRegistrationData";
  public static final String M_ACCOUNT_TYPE_EXTRA = "mAccountType";
  public static final String M_E_POST_PAY_EXTRA = "mEPostPay";
  public static final String M_IS_EDIT_MODE_EXTRA = "mIsEditMode";
  public static final String M_PAYMENT_CONTRACT_EXTRA = "mPaymentContract";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current. registerOnViewChangedListener in
    // init_ attaches this activity to onViewChangedNotifier_ only because the swap happens first.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras and saved state are loaded before super.onCreate, so the base class already sees
    // filled fields when it runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This goes through the overridden setContentView, which fires onViewChanged and so binds the
    // toolbar only once the layout exists.
    setContentView(R.layout.activity_base);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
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

  public static BindAccountActivity_.IntentBuilder_ intent(Context context) {
    return new BindAccountActivity_.IntentBuilder_(context);
  }

  public static BindAccountActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new BindAccountActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The view with id app_toolbar must exist in the layout passed to setContentView; otherwise
    // mToolbar becomes null before initBaseView runs.
    mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
    initBaseView();
  }

  /**
   * Only keys present in the extras overwrite a field, so a missing key leaves its current value;
   * with no extras at all nothing changes.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(M_ACCOUNT_TYPE_EXTRA)) {
        mAccountType = ((AccountType) extras_.getSerializable(M_ACCOUNT_TYPE_EXTRA));
      }
      if (extras_.containsKey(MDP_REGISTRATION_DATA_EXTRA)) {
        mdpRegistrationData = ((MdpRegistrationData) extras_.getSerializable(MDP_REGISTRATION_DATA_EXTRA));
      }
      if (extras_.containsKey(M_PAYMENT_CONTRACT_EXTRA)) {
        mPaymentContract = ((PaymentContract) extras_.getSerializable(M_PAYMENT_CONTRACT_EXTRA));
      }
      if (extras_.containsKey(M_E_POST_PAY_EXTRA)) {
        mEPostPay = ((EPostPay) extras_.getSerializable(M_E_POST_PAY_EXTRA));
      }
      if (extras_.containsKey(M_IS_EDIT_MODE_EXTRA)) {
        mIsEditMode = extras_.getBoolean(M_IS_EDIT_MODE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A new Intent re-runs the injection, so extras it carries overwrite the fields. Fields whose
    // keys it lacks keep their old values.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // All five keys are always written, even with null values, which lets
    // restoreSavedInstanceState_ read every key without checking for it.
    outState.putSerializable(M_ACCOUNT_TYPE_EXTRA, mAccountType);
    outState.putSerializable(MDP_REGISTRATION_DATA_EXTRA, mdpRegistrationData);
    outState.putSerializable(M_PAYMENT_CONTRACT_EXTRA, mPaymentContract);
    outState.putSerializable(M_E_POST_PAY_EXTRA, mEPostPay);
    outState.putBoolean(M_IS_EDIT_MODE_EXTRA, mIsEditMode);
  }

  /**
   * On a fresh start the Bundle is null and extras alone decide. On recreation this runs after
   * injectExtras_, so saved values override the Intent's extras.
   */
  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return ;
    }
    mAccountType = ((AccountType) savedInstanceState.getSerializable(M_ACCOUNT_TYPE_EXTRA));
    mdpRegistrationData = ((MdpRegistrationData) savedInstanceState.getSerializable(MDP_REGISTRATION_DATA_EXTRA));
    mPaymentContract = ((PaymentContract) savedInstanceState.getSerializable(M_PAYMENT_CONTRACT_EXTRA));
    mEPostPay = ((EPostPay) savedInstanceState.getSerializable(M_E_POST_PAY_EXTRA));
    mIsEditMode = savedInstanceState.getBoolean(M_IS_EDIT_MODE_EXTRA);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<BindAccountActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, BindAccountActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), BindAccountActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment launch sends the result back to that fragment. An Activity context gets it
      // through ActivityCompat along with any stored options. Any other context starts the
      // activity without a request code, so no result comes back.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if ((context instanceof Activity)) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores one extra under the key injectExtras_ reads and returns the builder for
     * chaining.
     */
    public BindAccountActivity_.IntentBuilder_ mAccountType(AccountType mAccountType) {
      return super.extra(M_ACCOUNT_TYPE_EXTRA, mAccountType);
    }

    public BindAccountActivity_.IntentBuilder_ mdpRegistrationData(MdpRegistrationData mdpRegistrationData) {
      return super.extra(MDP_REGISTRATION_DATA_EXTRA, mdpRegistrationData);
    }

    public BindAccountActivity_.IntentBuilder_ mPaymentContract(PaymentContract mPaymentContract) {
      return super.extra(M_PAYMENT_CONTRACT_EXTRA, mPaymentContract);
    }

    public BindAccountActivity_.IntentBuilder_ mEPostPay(EPostPay mEPostPay) {
      return super.extra(M_E_POST_PAY_EXTRA, mEPostPay);
    }

    public BindAccountActivity_.IntentBuilder_ mIsEditMode(boolean mIsEditMode) {
      return super.extra(M_IS_EDIT_MODE_EXTRA, mIsEditMode);
    }
  }

}
