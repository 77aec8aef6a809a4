/*
 * Subclass that is the activity actually launched. Before the parent onCreate runs, it copies
 * intent extras into the inherited fields; afterwards it sets the base layout. Each setContentView
 * overload fires this instance's notifier, which calls onViewChanged to bind the toolbar and
 * finish base view setup after every change of content. The home menu item is routed to
 * homeClicked. The nested IntentBuilder_ writes the same four values under the key constants that
 * injectExtras_ reads back, and starts the activity from a fragment, an activity, or a plain
 * context.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.tasks.TaskBuilder;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsAndConditionsActivity_ extends TermsAndConditionsActivity
    implements HasViews, OnViewChangedListener {

  /**
   * These keys are shared by injectExtras_ and IntentBuilder_, so both must use the same strings
   * for values to reach the fields.
   */
  public static final String M_TERMS_AND_CONDITIONS_TYPE_EXTRA = "mTermsAndConditionsType";
  public static final String M_CONTINUE_TASK_BUILDER_EXTRA = "mContinueTaskBuilder";
  public static final String M_TEMP_PDF_FILE_PATH_EXTRA = "mTempPdfFilePath";
  public static final String HAS_GET_TNB_SUCCESS_EXTRA = "hasGetTNBSuccess";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this instance's notifier around init_ and super.onCreate,
    // so listeners registered in that window attach here; the previous notifier is restored
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the extras are already in the fields when the parent's
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This comes after super.onCreate, so the PDF library is set up before the layout is set; it
    // also triggers onViewChanged.
    setContentView(R.layout.activity_base);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so asking for the wrong view type fails with ClassCastException only
    // where the result is assigned.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with the notifier that onCreate installed, so onViewChanged fires on this
    // instance's content changes.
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
    // findViewById returns null when the layout has no app_toolbar, so mToolbar can be null when
    // initBaseView runs.
    mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
    initBaseView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

    // Returning true consumes the event, so the parent's onOptionsItemSelected never sees the home
    // item.
    case android.R.id.home:
      homeClicked();
      return true;

    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void injectExtras_() {
    // getExtras returns null when the intent carries no extras; the fields then keep their
    // defaults, for example hasGetTNBSuccess stays false.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // A field is only written when its key is present, so an intent that lacks a key leaves that
      // field's earlier value in place.
      if (extras_.containsKey(HAS_GET_TNB_SUCCESS_EXTRA)) {
        hasGetTNBSuccess = extras_.getBoolean(HAS_GET_TNB_SUCCESS_EXTRA);
      }
      if (extras_.containsKey(M_TERMS_AND_CONDITIONS_TYPE_EXTRA)) {
        // The cast assumes IntentBuilder_ stored a TermsAndConditionsType here; any other type
        // under this key throws ClassCastException.
        mTermsAndConditionsType = ((TermsAndConditionsType) extras_.getSerializable(M_TERMS_AND_CONDITIONS_TYPE_EXTRA));
      }
      if (extras_.containsKey(M_CONTINUE_TASK_BUILDER_EXTRA)) {
        mContinueTaskBuilder = ((TaskBuilder) extras_.getSerializable(M_CONTINUE_TASK_BUILDER_EXTRA));
      }
      if (extras_.containsKey(M_TEMP_PDF_FILE_PATH_EXTRA)) {
        mTempPdfFilePath = extras_.getString(M_TEMP_PDF_FILE_PATH_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Injecting again lets a new intent overwrite the fields; keys missing from the new intent
    // keep their old values.
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    /**
     * Set only by the fragment constructor; when it is non-null, the started activity's result is
     * delivered to that fragment.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TermsAndConditionsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment must be attached, so that getActivity returns its host to use as the context.
      super(fragment.getActivity(), TermsAndConditionsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting from a fragment sends the result to that fragment. Starting from an activity uses
      // ActivityCompat with any options set earlier. Starting from any other context uses plain
      // startActivity, which ignores requestCode and returns no result.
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

    /**
     * Each setter stores its value under the key constant that injectExtras_ reads back.
     */
    public IntentBuilder_ hasGetTNBSuccess(boolean hasGetTNBSuccess) {
      return super.extra(HAS_GET_TNB_SUCCESS_EXTRA, hasGetTNBSuccess);
    }

    public IntentBuilder_ mTermsAndConditionsType(TermsAndConditionsType mTermsAndConditionsType) {
      return super.extra(M_TERMS_AND_CONDITIONS_TYPE_EXTRA, mTermsAndConditionsType);
    }

    public IntentBuilder_ mContinueTaskBuilder(TaskBuilder mContinueTaskBuilder) {
      return super.extra(M_CONTINUE_TASK_BUILDER_EXTRA, mContinueTaskBuilder);
    }

    public IntentBuilder_ mTempPdfFilePath(String mTempPdfFilePath) {
      return super.extra(M_TEMP_PDF_FILE_PATH_EXTRA, mTempPdfFilePath);
    }

  }

}
