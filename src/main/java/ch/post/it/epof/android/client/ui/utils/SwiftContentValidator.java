/*
 * Plugs the SWIFT content check from BankUtils into a MaterialEditText validator that shows the
 * given error message when the check fails.
 */
package ch.post.it.epof.android.client.ui.utils;

import com.rengwuxian.materialedittext.validation.METValidator;

public class SwiftContentValidator extends METValidator {
    public SwiftContentValidator(final String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(final CharSequence text, final boolean isEmpty) {
        // The isEmpty flag is ignored, so empty text also goes through the check.
        return BankUtils.isValidSwiftContent(text.toString());
    }
}
