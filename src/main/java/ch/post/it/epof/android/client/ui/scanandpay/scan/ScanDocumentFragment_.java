/*
 * Sets up ScanDocumentFragment by filling its view fields, fragment arguments and saved flash mode
 * through the AndroidAnnotations notifier API. In onCreate, init_ registers this fragment with its
 * own notifier, reads the arguments, restores state and turns on the options menu, all before the
 * parent's onCreate. onCreateView keeps the parent's view or inflates activity_scan_document.
 * onViewCreated then fires the notifier, which runs onViewChanged to look up views, hook up the
 * manual trigger click and call init(). onDestroyView drops the view references, and
 * FragmentBuilder_ packs the presenter and flag under the keys that injectFragmentArguments_ reads
 * back.
 */
package ch.post.it.epof.android.client.ui.scanandpay.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.nineyards.anyline.camera.FlashControl;
import at.nineyards.anyline.modules.document.DocumentScanView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanDocumentFragment_ extends ScanDocumentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so renaming one
     * side alone stops the value from arriving.
     */
    public final static String PRESENTER_MANAGER_ARG = "presenterManager";
    public final static String M_DONT_START_SCANNING_ARG = "mDontStartScanning";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ registers the listener, so onViewChanged is
        // bound to this fragment's notifier; the previous one is put back after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and the restored flash mode are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
        ,"TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores the root and again after onDestroyView. The cast
        // is unchecked, so asking for the wrong view type fails with ClassCastException at the
        // caller.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority and the layout is inflated only when it returns null;
        // attachToRoot is false because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_scan_document, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding the old view tree once its view is gone;
        // any code reading these fields after this point gets null.
        contentView_ = null;
        mDocumentScanView = null;
        mImageViewResult = null;
        mImageViewFull = null;
        mTriggerManualButton = null;
        mFlashModeButton = null;
        mErrorMessageLayout = null;
        mErrorMessage = null;
        mPreviewImage = null;
        mSuccessfulScanCount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        // Without this, the framework would not call onCreateOptionsMenu, and mActionContinue
        // would never be set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment once for each newly created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ScanDocumentFragment_.FragmentBuilder_ builder() {
        return new ScanDocumentFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the layout lacks that id; only the manual trigger button is
        // null-checked before use.
        mDocumentScanView = (DocumentScanView) hasViews.internalFindViewById(R.id.document_scan_view);
        mImageViewResult = ((ImageView) hasViews.internalFindViewById(R.id.image_result));
        mImageViewFull = ((ImageView) hasViews.internalFindViewById(R.id.full_image));
        mTriggerManualButton = ((ImageView) hasViews.internalFindViewById(R.id.manual_trigger_button));
        mFlashModeButton = ((ImageView) hasViews.internalFindViewById(R.id.flash_mode_button));
        mErrorMessageLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.error_message_layout));
        mErrorMessage = ((TextView) hasViews.internalFindViewById(R.id.error_message));
        mPreviewImage = ((ImageView) hasViews.internalFindViewById(R.id.preview_image));
        mSuccessfulScanCount = ((TextView) hasViews.internalFindViewById(R.id.successful_scan_count));
        if (mTriggerManualButton!= null) {
            mTriggerManualButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanDocumentFragment_.this.manualShotButtonClick();
                }

            }
            );
        }
        // Runs last, so init() can rely on every field above; it runs again each time a new view
        // is created.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a missing key, the field keeps its default, so each builder
        // setter is optional.
        if (args_ == null) {
            return ;
        }
        if (args_.containsKey(PRESENTER_MANAGER_ARG)) {
            presenterManager = ((ScanAndPayPresenter) args_.getSerializable(PRESENTER_MANAGER_ARG));
        }
        if (args_.containsKey(M_DONT_START_SCANNING_ARG)) {
            mDontStartScanning = args_.getBoolean(M_DONT_START_SCANNING_ARG);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated and mActionContinue found before the parent's handler runs, so the
        // parent already sees the item.
        menuInflater.inflate(R.menu.menu_scan_document, menu);
        mActionContinue = menu.findItem(R.id.action_continue);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must match the one read in restoreSavedInstanceState_.
        savedInstanceState.putSerializable("mFlashMode", mFlashMode);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A null bundle on first creation leaves mFlashMode at its field default; a bundle without
        // the key sets it to null.
        mFlashMode = ((FlashControl.Mode) savedInstanceState.getSerializable("mFlashMode"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ScanDocumentFragment_.FragmentBuilder_, ScanDocumentFragment>
    {


        public ScanDocumentFragment build() {
            // The new fragment gets the builder's argument bundle, which injectFragmentArguments_
            // reads during onCreate.
            ScanDocumentFragment_ fragment_ = new ScanDocumentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ScanDocumentFragment_.FragmentBuilder_ presenterManager(ScanAndPayPresenter presenterManager) {
            args.putSerializable(PRESENTER_MANAGER_ARG, presenterManager);
            return this;
        }

        public ScanDocumentFragment_.FragmentBuilder_ mDontStartScanning(boolean mDontStartScanning) {
            args.putBoolean(M_DONT_START_SCANNING_ARG, mDontStartScanning);
            return this;
        }

    }

}
