/*
 * Adds argument handling and view binding to GuidedTourPagerItemFragment. The builder writes up to
 * seven values into an arguments bundle. onCreate registers the fragment with its notifier and
 * copies those arguments into fields. onCreateView inflates fragment_guided_tour_item unless the
 * superclass returns a view. onViewCreated then fires the notifier, whose onViewChanged binds six
 * views and calls onCreateFragment. onDestroyView drops the view references so they can be bound
 * again on the next view creation.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.AutoResizeTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuidedTourPagerItemFragment_
        extends GuidedTourPagerItemFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Each key matches its field's name and is shared by the builder setters and
     * injectFragmentArguments_.
     */
    public static final String M_TITLE_RESOURCE_ID_ARG = "mTitleResourceId";
    public static final String M_TEXT_RESOURCE_ID_ARG = "mTextResourceId";
    public static final String M_DRAWABLE_RESOURCE_ID_ARG = "mDrawableResourceId";
    public static final String M_CARD_BACKGROUND_COLOR_ID_ARG = "mCardBackgroundColorId";
    public static final String M_START_BUTTON_VISIBILITY_ARG = "mStartButtonVisibility";
    public static final String M_MAX_TITLE_LINES_ARG = "mMaxTitleLines";
    public static final String M_CALLED_FROM_HELP_AND_FEEDBACK_ARG = "mCalledFromHelpAndFeedback";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same swap as in the activities: registration inside init_ goes to this fragment's
        // notifier, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups at those
        // times return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fallback layout is used only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_guided_tour_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released while the fragment instance lives
        // on; the next onViewCreated binds them again.
        contentView_ = null;
        title = null;
        image = null;
        description = null;
        cardLayout = null;
        startButton = null;
        imageFrame = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after onCreateView has stored contentView_, so internalFindViewById can resolve
        // the ids here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = (AutoResizeTextView) hasViews.internalFindViewById(R.id.title);
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        description = (AutoResizeTextView) hasViews.internalFindViewById(R.id.description);
        cardLayout = (LinearLayout) hasViews.internalFindViewById(R.id.card_view_layout);
        startButton = (Button) hasViews.internalFindViewById(R.id.start_guided_tour);
        imageFrame = (FrameLayout) hasViews.internalFindViewById(R.id.frame_layout_image);
        // Runs on every view creation, so the page is refilled from the argument fields each time
        // its view is rebuilt.
        onCreateFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves an int field at 0 and the boolean at false. A 0 resource id cannot
        // be resolved by getString or decodeResource, so callers must supply every id the page
        // uses.
        if (args_!= null) {
            if (args_.containsKey(M_TITLE_RESOURCE_ID_ARG)) {
                mTitleResourceId = args_.getInt(M_TITLE_RESOURCE_ID_ARG);
            }
            if (args_.containsKey(M_TEXT_RESOURCE_ID_ARG)) {
                mTextResourceId = args_.getInt(M_TEXT_RESOURCE_ID_ARG);
            }
            if (args_.containsKey(M_DRAWABLE_RESOURCE_ID_ARG)) {
                mDrawableResourceId = args_.getInt(M_DRAWABLE_RESOURCE_ID_ARG);
            }
            if (args_.containsKey(M_CARD_BACKGROUND_COLOR_ID_ARG)) {
                mCardBackgroundColorId = args_.getInt(M_CARD_BACKGROUND_COLOR_ID_ARG);
            }
            if (args_.containsKey(M_START_BUTTON_VISIBILITY_ARG)) {
                mStartButtonVisibility = args_.getInt(M_START_BUTTON_VISIBILITY_ARG);
            }
            if (args_.containsKey(M_MAX_TITLE_LINES_ARG)) {
                mMaxTitleLines = args_.getInt(M_MAX_TITLE_LINES_ARG);
            }
            if (args_.containsKey(M_CALLED_FROM_HELP_AND_FEEDBACK_ARG)) {
                mCalledFromHelpAndFeedback = args_.getBoolean(M_CALLED_FROM_HELP_AND_FEEDBACK_ARG);
            }
        }
    }

    /**
     * Each setter puts one value under its key and returns the builder for chaining; build()
     * attaches the bundle to a new instance of the subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<GuidedTourPagerItemFragment_.FragmentBuilder_, GuidedTourPagerItemFragment> {

        @Override
        public GuidedTourPagerItemFragment build() {
            GuidedTourPagerItemFragment_ fragment_ = new GuidedTourPagerItemFragment_();
            // Arguments are kept when the system recreates the fragment, which lets
            // injectFragmentArguments_ restore the fields afterwards.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mTitleResourceId(int mTitleResourceId) {
            args.putInt(M_TITLE_RESOURCE_ID_ARG, mTitleResourceId);
            return this;
        }

        public FragmentBuilder_ mTextResourceId(int mTextResourceId) {
            args.putInt(M_TEXT_RESOURCE_ID_ARG, mTextResourceId);
            return this;
        }

        public FragmentBuilder_ mDrawableResourceId(int mDrawableResourceId) {
            args.putInt(M_DRAWABLE_RESOURCE_ID_ARG, mDrawableResourceId);
            return this;
        }

        public FragmentBuilder_ mCardBackgroundColorId(int mCardBackgroundColorId) {
            args.putInt(M_CARD_BACKGROUND_COLOR_ID_ARG, mCardBackgroundColorId);
            return this;
        }

        /**
         * Expects View.VISIBLE, INVISIBLE or GONE, because the page hands the value to
         * setVisibility.
         */
        public FragmentBuilder_ mStartButtonVisibility(int mStartButtonVisibility) {
            args.putInt(M_START_BUTTON_VISIBILITY_ARG, mStartButtonVisibility);
            return this;
        }

        public FragmentBuilder_ mMaxTitleLines(int mMaxTitleLines) {
            args.putInt(M_MAX_TITLE_LINES_ARG, mMaxTitleLines);
            return this;
        }

        public FragmentBuilder_ mCalledFromHelpAndFeedback(boolean mCalledFromHelpAndFeedback) {
            args.putBoolean(M_CALLED_FROM_HELP_AND_FEEDBACK_ARG, mCalledFromHelpAndFeedback);
            return this;
        }
    }
}
