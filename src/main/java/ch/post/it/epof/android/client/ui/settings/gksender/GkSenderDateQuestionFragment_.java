/*
 * Binds GkSenderDateQuestionFragment to its layout using AndroidAnnotations view notifications:
 * onCreate registers this fragment with its own notifier, onCreateView inflates
 * fragment_business_sender_date_question when the super call gives no view, onViewCreated triggers
 * onViewChanged to look up each widget field, and onDestroyView clears them. The fields hold views
 * only between onViewCreated and onDestroyView, which covers the onResume calls that use them.
 */
package ch.post.it.epof.android.client.ui.settings.gksender;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;

import com.google.android.material.textfield.TextInputEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderDateQuestionFragment_ extends GkSenderDateQuestionFragment implements HasViews, OnViewChangedListener {
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so the
        // fragment's own notifier is swapped in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return (contentView_ == null) ? null: (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching; the fragment system adds the view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_date_question, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops the destroyed view tree from being held while the fragment
        // lives on.
        contentView_ = null;
        mInfoLayout = null;
        mInfoCloseIcon = null;
        mInfoTextView = null;
        mInfoIconTriangle = null;
        mInfoOpenIcon = null;
        mQuestionTitleTextView = null;
        mAnswerTextInputEditText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the super call, with contentView_ already set, so onViewChanged can find the
        // widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mInfoLayout = (LinearLayout) hasViews.internalFindViewById(R.id.info_text_layout);
        mInfoCloseIcon = (ImageView) hasViews.internalFindViewById(R.id.info_text_close_icon);
        mInfoTextView = (TextView) hasViews.internalFindViewById(R.id.gksender_info_text);
        mInfoIconTriangle = (ImageView) hasViews.internalFindViewById(R.id.gksender_info_text_triangle);
        mInfoOpenIcon = (TextView) hasViews.internalFindViewById(R.id.info_text_icon);
        mQuestionTitleTextView = (TextView) hasViews.internalFindViewById(R.id.gksender_question_title);
        mAnswerTextInputEditText = (TextInputEditText) hasViews.internalFindViewById(R.id.gksender_text_input_edit_text);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GkSenderDateQuestionFragment> {
        @Override
        public GkSenderDateQuestionFragment build() {
            GkSenderDateQuestionFragment_ fragment_ = new GkSenderDateQuestionFragment_();
            // Goes through the overridden setArguments, which reads the title and info text from
            // args.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
