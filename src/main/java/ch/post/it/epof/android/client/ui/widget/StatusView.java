/*
 * Shows one status line and switches it between states through configure. The two-argument form
 * sets the spinner's visibility and the message's text and colour, and it always hides and unhooks
 * the details link. The four-argument form calls it first, then shows the link again when there
 * are details and an activity to host the dialog. init builds the views once and ends in an INFO
 * state with no message, so a fresh view shows neither spinner nor link.
 */
package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

/**
 * One status line: a spinner while in progress, the message coloured by its status and, for a
 * message with details, a link that shows the details in a dialog.
 */
public class StatusView extends LinearLayout {

    public enum Status {
        PROGRESS, INFO, SUCCESS, ERROR
    }

    /**
     * Fragment tag under which the details dialog is shown through the activity's support fragment
     * manager.
     */
    private static final String DETAILS_DIALOG_TAG = "STATUS_VIEW_DETAILS";

    private ProgressBar mProgressBar;
    private TextView mMessageView;
    private TextView mDetailsLinkView;

    public StatusView(Context context) {
        super(context);
        init(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mMessageView = new TextView(context);
        mDetailsLinkView = new TextView(context);
        mDetailsLinkView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        mDetailsLinkView.setText(R.string.clx_payment_error_detail_link);
        texts.addView(mMessageView);
        texts.addView(mDetailsLinkView);
        // Width 0 with weight 1 lets the text column take all the width the spinner leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Sets the starting state: a new progress bar and link are visible by default, and this
        // hides both.
        configure(Status.INFO, null);
    }

    public void configure(Status status, String message) {
        mProgressBar.setVisibility(status == Status.PROGRESS ? VISIBLE : GONE);
        mMessageView.setText(message);
        mMessageView.setTextColor(ContextCompat.getColor(getContext(), colorOf(status)));
        // Reset on every call, so a link left from an earlier call with details neither stays
        // visible nor opens old details.
        mDetailsLinkView.setVisibility(GONE);
        mDetailsLinkView.setOnClickListener(null);
    }

    public void configure(Status status, final String message, final String details, final FragmentActivity activity) {
        configure(status, message);
        // Example: empty details or a null activity leave the link hidden, as the call above set
        // it; only non-empty details together with an activity show it.
        if (StringUtils.isNotEmpty(details) && activity != null) {
            mDetailsLinkView.setVisibility(VISIBLE);
            mDetailsLinkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message becomes the dialog title and the details its content, both
                    // captured from this configure call.
                    MessageFragmentDialog_.builder()
                            .dialogTitle(message)
                            .dialogContent(details)
                            .positiveButton(R.string.ok)
                            .build()
                            .show(activity.getSupportFragmentManager(), DETAILS_DIALOG_TAG);
                }
            });
        }
    }

    /**
     * PROGRESS and INFO both fall to the default text colour; only ERROR and SUCCESS get colours
     * of their own.
     */
    private static int colorOf(Status status) {
        switch (status) {
            case ERROR:
                return R.color.red_for_error_message;
            case SUCCESS:
                return R.color.validation_passed;
            default:
                return R.color.defaultTextColor;
        }
    }
}
