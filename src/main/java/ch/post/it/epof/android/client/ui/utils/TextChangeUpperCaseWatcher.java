package ch.post.it.epof.android.client.ui.utils;

import android.text.Editable;
import android.widget.EditText;

import java.util.Locale;

/**
 * Turns what is typed into the field into upper case, keeping the cursor where it was.
 */
public class TextChangeUpperCaseWatcher extends AfterTextChangedWatcher {

    private final EditText editText;

    public TextChangeUpperCaseWatcher(final EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final String text = editable.toString();
        final String upperCase = text.toUpperCase(Locale.ROOT);
        // Setting the text fires this watcher again; the second time nothing changes.
        if (!text.equals(upperCase)) {
            final int selection = editText.getSelectionEnd();
            editText.setText(upperCase);
            editText.setSelection(Math.min(Math.max(selection, 0), upperCase.length()));
        }
    }
}
