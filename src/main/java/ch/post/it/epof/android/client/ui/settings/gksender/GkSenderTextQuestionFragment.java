/*
 * Asks a question answered with free text, optionally checked against a regular expression from
 * the arguments. setArguments reads the hint, example and pattern; onResume shows the example only
 * when it is not blank and attaches a focus listener. Losing focus validates and shows or clears
 * the error on the TextInputLayout; gaining focus clears it.
 */
package ch.post.it.epof.android.client.ui.settings.gksender;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GkSenderTextQuestionFragment extends GkSenderQuestionFragmentBase {

    public static final String ANSWER_HINT = "ANSWER_HINT";

    public static final String ANSWER_EXAMPLE = "ANSWER_EXAMPLE";

    public static final String ANSWER_REGEX = "ANSWER_REGEX";

    protected TextView mAnswerExampleTextView;

    protected TextInputLayout mAnswerTextInputLayout;

    protected TextInputEditText mAnswerTextInputEditText;

    private String mAnswerHint;

    private String mAnswerExample;

    private Pattern mAnswerRegex;

    @Override
    public boolean isValid() {
        boolean result = true;
        // With no pattern, absent or uncompilable, every answer passes, including an empty one.
        if (mAnswerRegex != null) {
            String value = getValue();
            // matches() needs the whole text to fit; with pattern \d{4}, 1234 passes but 12345 and
            // a1234 fail.
            result = mAnswerRegex.matcher(value).matches();
        }
        return result;
    }

    @Override
    public void clearField() {
        mAnswerTextInputEditText.setText("");
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);

        mAnswerExample = arguments.getString(ANSWER_EXAMPLE);
        mAnswerHint = arguments.getString(ANSWER_HINT);

        // A missing key leaves mAnswerRegex null.
        if (arguments.getString(ANSWER_REGEX) != null) {
            try {
                mAnswerRegex = Pattern.compile(arguments.getString(ANSWER_REGEX));
            } catch (PatternSyntaxException e) {
                // With an invalid regex, anything is considered as valid answer
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // trim() makes a whitespace-only example count as absent, while the base class treats only
        // null or empty info text as absent.
        if (mAnswerExample == null || mAnswerExample.trim().isEmpty()) {
            mAnswerExampleTextView.setVisibility(View.GONE);
        } else {
            mAnswerExampleTextView.setVisibility(View.VISIBLE);
            mAnswerExampleTextView.setText(mAnswerExample);
        }
        // The hint goes on the edit text itself, with the floating hint animation turned off.
        mAnswerTextInputLayout.setHintAnimationEnabled(false);
        mAnswerTextInputEditText.setHint(mAnswerHint);
        mAnswerTextInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!hasFocus) {
                    showWrongFormatErrorMessageIfInvalid();
                    // Losing focus also hides the soft keyboard for the field's window.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    clearWrongFormatErrorMessage();
                }
            }
        });
    }

    @Override
    public String getValue() {
        // The raw text is returned untrimmed, so leading or trailing spaces take part in the regex
        // match.
        return mAnswerTextInputEditText.getText().toString();
    }

    @Override
    public void showWrongFormatErrorMessageIfInvalid() {
        if (isValid()) {
            clearWrongFormatErrorMessage();
        } else {
            showWrongFormatErrorMessage();
        }
    }

    @Override
    public void clearWrongFormatErrorMessage() {
        mAnswerTextInputLayout.setError(null);
    }

    @Override
    public void showWrongFormatErrorMessage() {
        mAnswerTextInputLayout.setError(getString(R.string.gksender_registration_check_the_format_message));
    }

}
