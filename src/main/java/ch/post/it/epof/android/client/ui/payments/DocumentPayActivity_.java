/*
 * Extends the document payment activity with extra injection, state saving, view binding and a
 * typed intent builder, using the AndroidAnnotations runtime. Before super.onCreate, init_ sets
 * mDocumentManager, copies intent extras into fields and then applies saved state. Setting the
 * layout afterwards fires onViewChanged, which binds the wizard, toolbar and navigation fragment
 * and calls initBaseView. IntentBuilder_ writes the same extra keys that injectExtras_ reads, so a
 * launch such as intent(ctx).mGoToLastStep(true).startForResult(code) arrives with mGoToLastStep
 * set to true.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationFragment;
import ch.post.it.epof.android.client.ui.widget.wizard.view.WizardView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentPayActivity_ extends DocumentPayActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Each key string equals the name of the field it fills. The builder setters and injectExtras_
   * share all of these keys, and the saved-state bundle uses three of them.
   */
  public static final String M_HIDE_PREV_NEXT_BUTTONS_EXTRA = "mHidePrevNextButtons";

  public static final String M_SELECTED_STEP_EXTRA = "mSelectedStep";

  public static final String STARTED_FROM_PAYMENT_ORDER_ACTIVITY_EXTRA =
      "startedFromPaymentOrderActivity";

  public static final String M_GO_TO_LAST_STEP_EXTRA = "mGoToLastStep";

  public static final String M_IS_ACCOUNT_DETECTED_EXTRA = "mIsAccountDetected";

  public static final String SHOW_CANCEL_PAY_MESSAGE_EXTRA = "showCancelPayMessage";

  public static final String M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_EXTRA =
      "mUserPaymentWithAdditionalDataDto";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The own notifier is current only while init_ registers this listener; the prior one is
    // restored before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before saved state is restored, so a recreated activity keeps the saved
    // values of the three saved fields: an intent with mHidePrevNextButtons true and a saved false
    // ends with false.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating fires onViewChanged through the overridden setContentView, so the wizard, toolbar
    // and fragment fields are null before this line.
    setContentView(R.layout.activity_document_pay);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mDocumentManager = DocumentManager_.getInstance_(this);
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

  public static DocumentPayActivity_.IntentBuilder_ intent(Context context) {
    return new DocumentPayActivity_.IntentBuilder_(context);
  }

  public static DocumentPayActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new DocumentPayActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mPaymentWizard = (WizardView) hasViews.internalFindViewById(R.id.payment_wizard);
    mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
    // Looked up through the support fragment manager; the result may be null when no fragment with
    // that id is attached.
    mNavigationFragment = (NavigationFragment) findSupportFragmentById(R.id.navigation_drawer);
    initBaseView();
  }

  @Nullable
  private Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  private void injectExtras_() {
    // A missing bundle changes nothing. Each field is overwritten only when its key is present, so
    // absent keys keep whatever value the field already had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(M_SELECTED_STEP_EXTRA)) {
        mSelectedStep = extras_.getString(M_SELECTED_STEP_EXTRA);
      }
      if (extras_.containsKey(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_EXTRA)) {
        mUserPaymentWithAdditionalDataDto = (UserPaymentWithAdditionalDataDto) extras_.getSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_EXTRA);
      }
      if (extras_.containsKey(STARTED_FROM_PAYMENT_ORDER_ACTIVITY_EXTRA)) {
        startedFromPaymentOrderActivity = extras_.getBoolean(STARTED_FROM_PAYMENT_ORDER_ACTIVITY_EXTRA);
      }
      if (extras_.containsKey(M_GO_TO_LAST_STEP_EXTRA)) {
        mGoToLastStep = extras_.getBoolean(M_GO_TO_LAST_STEP_EXTRA);
      }
      if (extras_.containsKey(M_HIDE_PREV_NEXT_BUTTONS_EXTRA)) {
        mHidePrevNextButtons = extras_.getBoolean(M_HIDE_PREV_NEXT_BUTTONS_EXTRA);
      }
      if (extras_.containsKey(SHOW_CANCEL_PAY_MESSAGE_EXTRA)) {
        showCancelPayMessage = extras_.getBoolean(SHOW_CANCEL_PAY_MESSAGE_EXTRA);
      }
      if (extras_.containsKey(M_IS_ACCOUNT_DETECTED_EXTRA)) {
        mIsAccountDetected = extras_.getBoolean(M_IS_ACCOUNT_DETECTED_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reading extras lets a replacement intent update the fields; keys missing from the new
    // intent leave the earlier values.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only three fields are saved; mSelectedStep, startedFromPaymentOrderActivity, mGoToLastStep
    // and mIsAccountDetected are read again from the original intent's extras when the activity is
    // recreated.
    super.onSaveInstanceState(outState);
    outState.putSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_EXTRA, mUserPaymentWithAdditionalDataDto);
    outState.putBoolean(M_HIDE_PREV_NEXT_BUTTONS_EXTRA, mHidePrevNextButtons);
    outState.putBoolean(SHOW_CANCEL_PAY_MESSAGE_EXTRA, showCancelPayMessage);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // The bundle is null on a first launch, so the extras alone decide the fields; in a non-null
    // bundle a missing boolean key reads as false.
    if (savedInstanceState== null) {
      return;
    }
    mUserPaymentWithAdditionalDataDto = (UserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_EXTRA);
    mHidePrevNextButtons = savedInstanceState.getBoolean(M_HIDE_PREV_NEXT_BUTTONS_EXTRA);
    showCancelPayMessage = savedInstanceState.getBoolean(SHOW_CANCEL_PAY_MESSAGE_EXTRA);
  }

  /**
   * Builds the launch intent for DocumentPayActivity_; each setter returns the builder for
   * chaining.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<DocumentPayActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, DocumentPayActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as context, and the fragment is kept so it receives
      // the result.
      super(fragment.getActivity(), DocumentPayActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Setters put values under the same constants injectExtras_ reads;
     * mUserPaymentWithAdditionalDataDto goes in as a Serializable.
     */
    public DocumentPayActivity_.IntentBuilder_ mSelectedStep(String mSelectedStep) {
      return super.extra(DocumentPayActivity_.M_SELECTED_STEP_EXTRA, mSelectedStep);
    }

    public DocumentPayActivity_.IntentBuilder_ mUserPaymentWithAdditionalDataDto(
        UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto) {
      return super.extra(DocumentPayActivity_.M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_EXTRA, mUserPaymentWithAdditionalDataDto);
    }

    public DocumentPayActivity_.IntentBuilder_ startedFromPaymentOrderActivity(
        boolean startedFromPaymentOrderActivity) {
      return super.extra(DocumentPayActivity_.STARTED_FROM_PAYMENT_ORDER_ACTIVITY_EXTRA, startedFromPaymentOrderActivity);
    }

    public DocumentPayActivity_.IntentBuilder_ mGoToLastStep(boolean mGoToLastStep) {
      return super.extra(DocumentPayActivity_.M_GO_TO_LAST_STEP_EXTRA, mGoToLastStep);
    }

    public DocumentPayActivity_.IntentBuilder_ mHidePrevNextButtons(boolean mHidePrevNextButtons) {
      return super.extra(DocumentPayActivity_.M_HIDE_PREV_NEXT_BUTTONS_EXTRA, mHidePrevNextButtons);
    }

    public DocumentPayActivity_.IntentBuilder_ showCancelPayMessage(boolean showCancelPayMessage) {
      return super.extra(DocumentPayActivity_.SHOW_CANCEL_PAY_MESSAGE_EXTRA, showCancelPayMessage);
    }

    public DocumentPayActivity_.IntentBuilder_ mIsAccountDetected(boolean mIsAccountDetected) {
      return super.extra(DocumentPayActivity_.M_IS_ACCOUNT_DETECTED_EXTRA, mIsAccountDetected);
    }

  }

}
