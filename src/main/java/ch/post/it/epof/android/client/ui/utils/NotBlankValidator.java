/*
 * Gives MaterialEditText a check that a field holds some text other than spaces.
 */
package ch.post.it.epof.android.client.ui.utils;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * Fails empty and whitespace-only text.
 */
public class NotBlankValidator extends METValidator {
    public NotBlankValidator(final String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(final CharSequence text, final boolean isEmpty) {
        // The isEmpty flag is ignored because empty text also counts as blank.
        return !StringUtils.isBlank(text);
    }
}
