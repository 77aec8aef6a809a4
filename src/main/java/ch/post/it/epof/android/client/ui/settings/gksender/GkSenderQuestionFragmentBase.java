/*
 * Base for a single question fragment: subclasses supply validation, the answer value and error
 * display, while this class reads the title and optional info text from the arguments and, on each
 * resume, shows the title and sets up a collapsible info panel. The view fields must be assigned
 * by a subclass before onResume runs.
 */
package ch.post.it.epof.android.client.ui.settings.gksender;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class GkSenderQuestionFragmentBase extends Fragment {

    public static final String QUESTION_KEY = "QUESTION_KEY";

    public static final String QUESTION_TITLE = "QUESTION_TITLE";

    public static final String QUESTION_INFO_TEXT = "QUESTION_INFO_TEXT";

    protected ImageView mInfoCloseIcon;

    protected ImageView mInfoIconTriangle;

    protected LinearLayout mInfoLayout;

    TextView mQuestionTitleTextView;

    protected TextView mInfoOpenIcon;

    protected TextView mInfoTextView;

    private String mQuestionTitle;

    private String mInfoText;

    public abstract boolean isValid();

    public abstract void clearField();

    public abstract String getValue();

    public abstract void showWrongFormatErrorMessageIfInvalid();

    public abstract void clearWrongFormatErrorMessage();

    public abstract void showWrongFormatErrorMessage();

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // A missing key leaves the field null.
        mQuestionTitle = arguments.getString(QUESTION_TITLE);
        mInfoText = arguments.getString(QUESTION_INFO_TEXT);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without info text the panel and its open icon are hidden and the click handler is
        // removed, so no toggle stays from an earlier resume.
        if (mInfoText == null || mInfoText.isEmpty()) {
            mInfoLayout.setVisibility(View.GONE);
            mInfoIconTriangle.setVisibility(View.GONE);
            mInfoOpenIcon.setVisibility(View.GONE);
            mInfoOpenIcon.setOnClickListener(null);
        } else {
            mInfoTextView.setText(mInfoText);
            mInfoOpenIcon.setVisibility(View.VISIBLE);
            // The panel starts collapsed on every resume, even if it was open before.
            mInfoLayout.setVisibility(View.GONE);
            mInfoIconTriangle.setVisibility(View.GONE);
            // The open icon toggles panel and triangle together; the close icon only hides them.
            mInfoOpenIcon.setOnClickListener(view -> {
                if (mInfoLayout.getVisibility() == View.GONE) {
                    mInfoLayout.setVisibility(View.VISIBLE);
                    mInfoIconTriangle.setVisibility(View.VISIBLE);
                } else {
                    mInfoLayout.setVisibility(View.GONE);
                    mInfoIconTriangle.setVisibility(View.GONE);
                }
            });
            mInfoCloseIcon.setOnClickListener(view -> {
                mInfoLayout.setVisibility(View.GONE);
                mInfoIconTriangle.setVisibility(View.GONE);
            });
        }
        mQuestionTitleTextView.setText(mQuestionTitle);
    }

}
