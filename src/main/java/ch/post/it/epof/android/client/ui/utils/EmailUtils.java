package ch.post.it.epof.android.client.ui.utils;

import android.util.Patterns;

public final class EmailUtils {

    private EmailUtils() {
        // Private utility constructor
    }

    /**
     * One address such as "name@example.com", surrounding spaces ignored.
     */
    public static boolean isValidEmailAddress(final String email) {
        return !StringUtils.isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
