/*
 * Runs checks over several fields or values at once. The methods that return a boolean stop at the
 * first failing item and return true when called with no arguments.
 */
package ch.post.it.epof.android.client.ui.utils;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class ValidationUtils {
    private ValidationUtils() {
        // Private utility constructor
    }

    /**
     * Fields whose text is empty or only whitespace are skipped, so their error state is left as
     * it was.
     */
    public static void validateIfNotBlank(final MaterialEditText... editTexts) {
        for (final MaterialEditText editText : editTexts) {
            if (!StringUtils.isBlank(editText.getText())) {
                editText.validate();
            }
        }
    }

    public static boolean areAllLengthsValid(final MaterialEditText... editTexts) {
        for (final MaterialEditText editText : editTexts) {
            // Relies on the character count limits configured on each MaterialEditText.
            if (!editText.isCharactersCountValid()) {
                return false;
            }
        }

        return true;
    }

    public static boolean areAllNull(final Object... values) {
        for (final Object value : values) {
            if (value != null) return false;
        }
        return true;
    }

    public static boolean areAllNotBlank(final CharSequence... sequences) {
        for (final CharSequence sequence : sequences) {
            if (StringUtils.isBlank(sequence)) return false;
        }
        return true;
    }
}
