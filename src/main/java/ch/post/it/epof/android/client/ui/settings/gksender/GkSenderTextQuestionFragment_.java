/*
 * Binds GkSenderTextQuestionFragment to the fragment_business_sender_text_question layout through
 * AndroidAnnotations view notifications. The order is onCreate registering with a private
 * notifier, onCreateView inflating the layout, onViewCreated firing onViewChanged to bind the nine
 * widget fields, and onDestroyView nulling them. Those fields, including the ones the parent reads
 * in onResume and its focus listener, hold views only between onViewCreated and onDestroyView.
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
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderTextQuestionFragment_ extends GkSenderTextQuestionFragment implements HasViews, OnViewChangedListener {
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier slot is swapped so init_ registers this fragment only with its own
        // notifier; restoring the previous one keeps any enclosing notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Null when no view exists, before onCreateView or after onDestroyView.
        return (contentView_ == null) ? null: (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the super call yields no view; attachToRoot is false
        // because the fragment system adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_text_question, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing each bound view lets the old view tree be released while the fragment instance
        // itself stays.
        contentView_ = null;
        mInfoLayout = null;
        mInfoCloseIcon = null;
        mInfoTextView = null;
        mInfoIconTriangle = null;
        mInfoOpenIcon = null;
        mQuestionTitleTextView = null;
        mAnswerExampleTextView = null;
        mAnswerTextInputLayout = null;
        mAnswerTextInputEditText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists and before onResume, where the parent
        // classes first use the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup is cast to the field type; a layout lacking an id leaves that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mInfoLayout = (LinearLayout) hasViews.internalFindViewById(R.id.info_text_layout);
        mInfoCloseIcon = (ImageView) hasViews.internalFindViewById(R.id.info_text_close_icon);
        mInfoTextView = (TextView) hasViews.internalFindViewById(R.id.gksender_info_text);
        mInfoIconTriangle = (ImageView) hasViews.internalFindViewById(R.id.gksender_info_text_triangle);
        mInfoOpenIcon = (TextView) hasViews.internalFindViewById(R.id.info_text_icon);
        mQuestionTitleTextView = (TextView) hasViews.internalFindViewById(R.id.gksender_question_title);
        mAnswerExampleTextView = (TextView) hasViews.internalFindViewById(R.id.gksender_answer_example);
        mAnswerTextInputLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.gksender_text_input_layout);
        mAnswerTextInputEditText = (TextInputEditText) hasViews.internalFindViewById(R.id.gksender_text_input_edit_text);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GkSenderTextQuestionFragment> {
        @Override
        public GkSenderTextQuestionFragment build() {
            GkSenderTextQuestionFragment_ fragment_ = new GkSenderTextQuestionFragment_();
            // setArguments runs the overridden chain, so title, info text, hint, example and regex
            // are all parsed when the fragment is built.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
