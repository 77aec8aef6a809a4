package ch.post.it.epof.android.client.ui.utils;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Utility class with different methods to display dates in the layout
 */
public class DateFormatter {
    /**
     * Formats date
     *
     * @param date to format
     * @return the date formatted in a short format
     */
    public static String getShortFormattedDate(Date date) {
        // A null date gives an empty string. The year is left out when the date falls in the
        // current calendar year.
        String formattedDate = "";
        if (date != null) {
            int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE;
            if (date.getYear() == new Date().getYear()) {
                flags |= android.text.format.DateUtils.FORMAT_NO_YEAR;
            }
            formattedDate = android.text.format.DateUtils.formatDateTime(EpofApplication.getAppContext(),
                    date.getTime(), flags);
        }
        return formattedDate;
    }

    /**
     * A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses the
     * default locale and time zone, and a null date throws.
     */
    public static String getNumericFormattedDate(Date date) {
        String datetimeFormat = "dd.MM.yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(datetimeFormat);
        return formatter.format(date);
    }

    public static String getNumericFormattedDateShortYear(Date date) {
        String datetimeFormat = "dd.MM.yy";
        SimpleDateFormat formatter = new SimpleDateFormat(datetimeFormat);
        return formatter.format(date);
    }

    /**
     * Always 24-hour, whatever the user's clock setting is.
     */
    public static String getNumericFormattedTime(Date date) {
        return android.text.format.DateUtils.formatDateTime(EpofApplication.getAppContext(), date.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_24HOUR);
    }

    public static String getNumericDateAndTimeForDetail(Date date) {
        String datetimeFormat = "dd.MM.yy HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(datetimeFormat);
        return formatter.format(date);
    }

    public static String getLongFormattedDateForDetail(Date date) {
        return android.text.format.DateUtils.formatDateTime(EpofApplication.getAppContext(), date.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_TIME
                | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                | android.text.format.DateUtils.FORMAT_SHOW_DATE
                | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Returns the date in a user friendly format. I.e. if the date is from today, the time is
     * displayed. If it's one or two days ago, a text for yesterday or before yesterday is displayed.
     * If it's within the last week, the name of the weekday is displayed. If it's an older date,
     * the date is displayed.
     *
     * @param date the date that will get formatted
     * @param context the context containing resources
     * @return a user friendly String representation of the input date
     */
    public static String getUserFriendlyFormattedDateTime(Date date, Context context) {
        return getUserFriendlyFormattedDateTime(date, new Date(), context);
    }

    /**
     * Returns the date in a user friendly format. I.e. if the date is from today, the time is
     * displayed. If it's one or two days ago, a text for yesterday or before yesterday is displayed.
     * If it's within the last week, the name of the weekday is displayed. If it's an older date,
     * the date is displayed.
     *
     * @param date the date that will get formatted
     * @param referenceDate the reference date when the user friendly date is computed
     * @param context the context containing resources
     * @return a user friendly String representation of the input date, relative to the reference
     *         given as parameter
     */
    public static String getUserFriendlyFormattedDateTime(Date date, Date referenceDate,
            Context context) {
        // A null date gives an empty string. Future dates give a positive count and fall through
        // to the numeric date.
        String formattedDate = "";
        if (date != null) {
            Calendar now = Calendar.getInstance();
            now.setTime(referenceDate);
            // Both calendars are cut to local midnight, so the difference counts calendar days.
            // Yesterday 23:59 against today 00:01 gives -1, not 0.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // The arguments go in as (reference, date), so past dates come out negative: -1 is
            // yesterday, -3 to -6 give a weekday name, and -7 or older gives the numeric date.
            final Long daysBetweenDates = days(now.getTime(), cal.getTime());

            if (daysBetweenDates == 0) {
                // Same day, show the time
                formattedDate = getNumericFormattedTime(date);
            } else if (daysBetweenDates == -1) {
                // One day ago, show yesterday
                formattedDate = context.getString(R.string.user_friendly_date_yesterday);
            } else if (daysBetweenDates == -2) {
                // Two days ago, show before yesterday
                formattedDate = context.getString(R.string.user_friendly_date_before_yesterday);
            } else if (daysBetweenDates < -2 && daysBetweenDates >= -6) {
                // less than a week ago, display name of day
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                String dayOfTheWeek = dayFormat.format(date);
                // Uppercases the first letter, because some locales return weekday names in
                // lowercase.
                formattedDate = dayOfTheWeek.substring(0, 1).toUpperCase() + dayOfTheWeek.substring(1);
            } else {
                // Too old, just display the date
                formattedDate = getNumericFormattedDate(date);
            }
        }
        return formattedDate;
    }

    private static Long days(Date startDate, Date endDate) {
        // milliseconds
        long different = endDate.getTime() - startDate.getTime();
        // Rounds to the nearest whole day, so inputs aligned to midnight count correctly even
        // across a 23- or 25-hour daylight-saving day.
        return Math.round((double) different / TimeUnit.DAYS.toMillis(1));
    }
}
