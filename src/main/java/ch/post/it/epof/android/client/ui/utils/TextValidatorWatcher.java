/*
 * Turns text-change callbacks into one validate hook. After every edit of the watched view, its
 * full current text is read and passed, with the view, to the subclass's validate method, which
 * may then change the view.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextValidatorWatcher implements TextWatcher {

    private final TextView textView;

    public TextValidatorWatcher(TextView textView) {
        this.textView = textView;
    }

    /**
     * Both the before-change and on-change callbacks are final and empty, so subclasses can react
     * only through validate.
     */
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // The text is read from the view itself, not from the Editable argument.
        final String text = textView.getText().toString();
        validate(textView, text);
    }

    /**
     * Validates any desired sequence. Subclasses may implement any behaviour (e.g. perform some changes to the textView).
     *
     */
    public abstract void validate(final TextView textView, final String text);
}
