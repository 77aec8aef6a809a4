package ch.post.it.epof.android.client.rest.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one date format on the wire, e.g. 2026-12-17T10:15:30.000+0000 (written in UTC).
 */
public final class StringDateSerializer {

    public static final String WIRE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private StringDateSerializer() {
    }

    private static SimpleDateFormat newFormat() {
        // SimpleDateFormat is not thread-safe, so every call gets its own.
        SimpleDateFormat format = new SimpleDateFormat(WIRE_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * @return the wire form of the date, null for null
     */
    public static String dateToString(Date date) {
        return date == null ? null : newFormat().format(date);
    }

    /**
     * @return the date, null for a null or empty text
     * @throws IllegalArgumentException when the text is not in the wire format
     */
    public static Date stringToDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return newFormat().parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + text, e);
        }
    }
}
