/*
 * Ties the preview fragment into the Android lifecycle: it reads the presenter from the fragment
 * arguments, restores the saved subject text, inflates the preview layout and options menu, binds
 * the view fields by id and then calls init. onCreate registers this fragment on its own notifier
 * while arguments and state are read. onViewCreated later fires that notifier, so binding happens
 * only after the views exist. onDestroyView nulls every view field, and FragmentBuilder_ creates
 * instances with the presenter stored as a serializable argument.
 */
package ch.post.it.epof.android.client.ui.scanandpay.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;

import com.google.android.material.tabs.TabLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanAndPayPreviewFragment_
    extends ScanAndPayPreviewFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while init_ runs and the previous one is put
        // back afterwards, so the listener registration lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Nullable
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The preview layout is inflated only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_scanandpay_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears each bound view so the fragment keeps no reference to the destroyed hierarchy.
        // The next onViewChanged binds them again.
        contentView_ = null;
        mPageNumber = null;
        mSubject = null;
        mViewPager = null;
        mContainer = null;
        mTabs = null;
        mNoItemView = null;
        mProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, whose lookups now succeed because contentView_ was set in
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPageNumber = ((TextView) hasViews.internalFindViewById(R.id.nY_pageNumber));
        mSubject = ((EditText) hasViews.internalFindViewById(R.id.nY_subject));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        mContainer = ((PagerContainer) hasViews.internalFindViewById(R.id.nY_pagerContainer));
        mTabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        mNoItemView = ((TextView) hasViews.internalFindViewById(R.id.nY_noItemView));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        // init runs only after all fields are bound. An id missing from the layout leaves its
        // field null.
        init();
    }

    public static final String PRESENTER_MANAGER_ARG = "presenterManager";

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(PRESENTER_MANAGER_ARG)) {
                // Without this key presenterManager stays null, which onResume tolerates but init
                // does not.
                presenterManager = ((ScanAndPayPresenter) args_.getSerializable(PRESENTER_MANAGER_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_scan_and_pay_prev, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the subject text is saved; the pages are rebuilt from the presenter on each init.
        outState.putString("mSubjectTxt", mSubjectTxt);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // This restored value is overwritten later, when init calls initSubject.
        mSubjectTxt = savedInstanceState.getString("mSubjectTxt");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ScanAndPayPreviewFragment>
    {


        @Override
        public ScanAndPayPreviewFragment build() {
            ScanAndPayPreviewFragment_ fragment_ = new ScanAndPayPreviewFragment_();
            // args is the builder's bundle, which presenterManager fills before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ presenterManager(ScanAndPayPresenter presenterManager) {
            args.putSerializable(PRESENTER_MANAGER_ARG, presenterManager);
            return this;
        }

    }

}
