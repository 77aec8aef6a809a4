/*
 * Subclass of GTCFragment that reads the file path from its arguments, inflates fragment_gtc and
 * binds the PDF container. onCreate makes its own OnViewChangedNotifier current while init_
 * registers and injects arguments, then restores the previous notifier. onViewCreated fires the
 * notifier, so onViewChanged binds mPdfLayout and reads the file before onResume displays it.
 * FragmentBuilder_ puts the path into the arguments under the key injectFragmentArguments_ reads.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GTCFragment_
    extends GTCFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same value as the literal used in injectFragmentArguments_ and the builder.
     */
    public final static String M_FILE_PATH_ARG = "mFilePath";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so the swap precedes it and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; fragment_gtc is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_gtc, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups and the layout reference do not outlive the destroyed view;
        // showPDFBuffer then builds into the new layout after recreation.
        contentView_ = null;
        mPdfLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, so mPdfLayout is set and the file read before onResume shows the
        // PDF.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPdfLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.pdf_layout));
        onCreatePdfView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no mFilePath key, mFilePath stays null.
        if (args_!= null) {
            if (args_.containsKey("mFilePath")) {
                mFilePath = ((String) args_.getString("mFilePath"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GTCFragment_.FragmentBuilder_, GTCFragment>
    {


        @Override
        public GTCFragment build() {
            GTCFragment_ fragment_ = new GTCFragment_();
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // finds the path during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GTCFragment_.FragmentBuilder_ mFilePath(String mFilePath) {
            // Stored under the key injectFragmentArguments_ reads; returns the builder for
            // chaining.
            args.putString("mFilePath", mFilePath);
            return this;
        }

    }

}
