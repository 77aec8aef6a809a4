/*
 * Subclass that is actually instantiated, through its builder. The builder puts the four values in
 * the arguments bundle, and onCreate copies them into the inherited fields. onCreateView inflates
 * the viewer layout unless the parent already supplies a view. onViewCreated fires onViewChanged,
 * which binds the four views, wires the two buttons and only then starts loading the PDF.
 * onDestroyView drops every view reference together with the root.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.tasks.TaskBuilder;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsAndConditionsPDFViewerFragment_ extends TermsAndConditionsPDFViewerFragment
    implements HasViews, OnViewChangedListener {

  /**
   * The builder and injectFragmentArguments_ share these keys, so the two must stay in step.
   */
  public static final String M_TERMS_AND_CONDITIONS_TYPE_ARG = "mTermsAndConditionsType";
  public static final String M_CONTINUE_TASK_BUILDER_ARG = "mContinueTaskBuilder";
  public static final String M_TEMP_PDF_FILE_PATH_ARG = "mTempPdfFilePath";
  public static final String HAS_GET_TNB_SUCCESS_ARG = "hasGetTNBSuccess";

  /**
   * Holds the root view from onCreateView until onDestroyView; outside that span
   * internalFindViewById returns null.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Same notifier swap as in the activity: listeners registered during init_ and super.onCreate
    // attach to this instance, and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Arguments are injected before super.onCreate, so the parent's onCreate already sees them in
    // the fields.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the parent is used as is. Otherwise the layout is inflated without
    // attaching, since the fragment manager adds it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_terms_pdf_viewer, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this point the view fields are null until the next onViewChanged rebinds them.
    contentView_ = null;
    mPdfLayout = null;
    errorMsg = null;
    acceptButton = null;
    cancelButton = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Called after the parent's onViewCreated. Because the PDF load runs from here, it happens
    // again each time the view is recreated, and showPDFBuffer then releases the previous document
    // first.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mPdfLayout = (LinearLayout) hasViews.internalFindViewById(R.id.pdf_layout);
    errorMsg = (WebView) hasViews.internalFindViewById(R.id.tnbErrorMsg);
    acceptButton = (Button) hasViews.internalFindViewById(R.id.tnbBtnAccept);
    cancelButton = (Button) hasViews.internalFindViewById(R.id.tnbCancel);
    // The null checks allow a layout without these buttons. onCreatePDFView, however, uses the
    // buttons, mPdfLayout and errorMsg without checks when loading fails.
    if (acceptButton != null) {
      acceptButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          TermsAndConditionsPDFViewerFragment_.this.tnbAcceptedClick();
        }

      });
    }
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          TermsAndConditionsPDFViewerFragment_.this.tnbCanceClick();
        }

      });
    }
    // Loading starts only after every view field is bound, because the error path shows and hides
    // those views.
    onCreatePDFView();
  }

  private void injectFragmentArguments_() {
    // With no arguments the fields keep their defaults; hasGetTNBSuccess stays false, so the error
    // layout is shown.
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(M_TERMS_AND_CONDITIONS_TYPE_ARG)) {
        mTermsAndConditionsType = ((TermsAndConditionsType) args_.getSerializable(M_TERMS_AND_CONDITIONS_TYPE_ARG));
      }
      if (args_.containsKey(M_CONTINUE_TASK_BUILDER_ARG)) {
        mContinueTaskBuilder = ((TaskBuilder) args_.getSerializable(M_CONTINUE_TASK_BUILDER_ARG));
      }
      if (args_.containsKey(M_TEMP_PDF_FILE_PATH_ARG)) {
        mTempPdfFilePath = args_.getString(M_TEMP_PDF_FILE_PATH_ARG);
      }
      if (args_.containsKey(HAS_GET_TNB_SUCCESS_ARG)) {
        hasGetTNBSuccess = args_.getBoolean(HAS_GET_TNB_SUCCESS_ARG);
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, TermsAndConditionsPDFViewerFragment> {

    @Override
    public TermsAndConditionsPDFViewerFragment build() {
      TermsAndConditionsPDFViewerFragment_ fragment_ = new TermsAndConditionsPDFViewerFragment_();
      // The values set through the builder become this fragment's arguments, which
      // injectFragmentArguments_ reads in onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ mTermsAndConditionsType(TermsAndConditionsType mTermsAndConditionsType) {
      // Stored under the key that injectFragmentArguments_ reads back with the matching cast.
      args.putSerializable(M_TERMS_AND_CONDITIONS_TYPE_ARG, mTermsAndConditionsType);
      return this;
    }

    public FragmentBuilder_ mContinueTaskBuilder(TaskBuilder mContinueTaskBuilder) {
      args.putSerializable(M_CONTINUE_TASK_BUILDER_ARG, mContinueTaskBuilder);
      return this;
    }

    public FragmentBuilder_ mTempPdfFilePath(String mTempPdfFilePath) {
      args.putString(M_TEMP_PDF_FILE_PATH_ARG, mTempPdfFilePath);
      return this;
    }

    public FragmentBuilder_ hasGetTNBSuccess(boolean hasGetTNBSuccess) {
      args.putBoolean(HAS_GET_TNB_SUCCESS_ARG, hasGetTNBSuccess);
      return this;
    }

  }

}
