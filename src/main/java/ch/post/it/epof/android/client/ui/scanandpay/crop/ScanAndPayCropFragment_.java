/*
 * Subclass that binds the views, fragment arguments, saved state and options menu before the crop
 * logic in ScanAndPayCropFragment runs. onCreate registers this fragment as a view listener, reads
 * the presenter from the arguments and restores filePath and the scale factor. onViewCreated then
 * triggers onViewChanged, which looks up the image, magnifier and crop views and calls init.
 * FragmentBuilder_ creates instances and stores the presenter as a serializable argument.
 */
package ch.post.it.epof.android.client.ui.scanandpay.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;
import ch.post.it.epof.android.client.ui.widget.MagnifyImageView;
import ch.post.it.epof.android.client.ui.widget.TetragonView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanAndPayCropFragment_
    extends ScanAndPayCropFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This key must match the literal used in FragmentBuilder_.presenterManager.
     */
    public final static String PRESENTER_MANAGER_ARG = "presenterManager";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ runs, so the listener registration
        // lands on it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The crop layout is inflated only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.activity_scanandpay_crop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared so the fragment holds no detached views between
        // onDestroyView and a later onCreateView.
        contentView_ = null;
        document = null;
        magnifyImageView = null;
        cropView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ScanAndPayCropFragment_.FragmentBuilder_ builder() {
        return new ScanAndPayCropFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        document = ((ImageView) hasViews.internalFindViewById(R.id.crop_activity_image));
        magnifyImageView = ((MagnifyImageView) hasViews.internalFindViewById(R.id.crop_activity_magnify));
        cropView = ((TetragonView) hasViews.internalFindViewById(R.id.tetragon_view));
        // init runs only after the three view fields are assigned, because it uses all of them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments or the key, presenterManager stays null.
        if (args!= null) {
            if (args.containsKey(ScanAndPayCropFragment_.PRESENTER_MANAGER_ARG)) {
                presenterManager = ((ScanAndPayPresenter) args.getSerializable(PRESENTER_MANAGER_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_scan_and_pay_prev, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys used here must match those read in restoreSavedInstanceState_.
        outState.putString("filePath", filePath);
        outState.putFloat("documentScaleFactor", documentScaleFactor);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // init later reassigns filePath from the activity, and the pre-draw step recomputes
        // documentScaleFactor.
        filePath = savedInstanceState.getString("filePath");
        documentScaleFactor = savedInstanceState.getFloat("documentScaleFactor");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ScanAndPayCropFragment_.FragmentBuilder_, ScanAndPayCropFragment>
    {


        @Override
        public ScanAndPayCropFragment build() {
            ScanAndPayCropFragment_ fragment_ = new ScanAndPayCropFragment_();
            // The arguments are attached before the fragment is returned, so onCreate can read the
            // presenter.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ScanAndPayCropFragment_.FragmentBuilder_ presenterManager(ScanAndPayPresenter presenterManager) {
            args.putSerializable("presenterManager", presenterManager);
            return this;
        }

    }

}
