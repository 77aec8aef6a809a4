package ch.post.it.epof.android.client.rest.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date passed as header or query value: Retrofit sends its toString(), the RFC 1123 form
 * (e.g. "Thu, 17 Dec 2026 10:15:30 GMT"). A null date gives null, so the value is left out.
 */
public class DateToIfModifiedSince {

    private static final String RFC_1123_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private final Date mDate;

    public DateToIfModifiedSince(Date date) {
        mDate = date;
    }


    @Override
    public String toString() {
        if (mDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(RFC_1123_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(mDate);
    }
}
