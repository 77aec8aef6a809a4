package ch.post.it.epof.android.client.ui.utils;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Returns false if date is a Saturday (Samstag) or a Sunday (Sonntag) or a holiday (Neujahrestag,
     * Nationalfeiertag, Weihnachtstag), true otherwise
     */
    public static boolean isSwissBusinessDay(Calendar date) {
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
        int month = date.get(Calendar.MONTH); // actually the month number is one less than the month's name

        return !(dayOfWeek == Calendar.SATURDAY) && !(dayOfWeek == Calendar.SUNDAY)
                && !(dayOfMonth == 1 && month == Calendar.JANUARY) // 1st of January
                && !(dayOfMonth == 1 && month == Calendar.AUGUST) // 1st of August
                && !(dayOfMonth == 25 && month == Calendar.DECEMBER); // 25th of December
    }

    /**
     * Computes the next business day after the given date, as specified in method 'isSwissBusinessDay'. The time part
     * of the result is reset to 0.
     */
    public static Calendar getNextSwissBusinessDay(Calendar inputDateTime) {
        // Cloned so the caller's calendar stays unchanged. The loop always advances at least one
        // day, so Friday 31 December gives Monday 3 January.
        Calendar dateTime = (Calendar) inputDateTime.clone();
        // reset the time part to 0
        dateTime.set(Calendar.HOUR_OF_DAY, 0);
        dateTime.set(Calendar.MINUTE, 0);
        dateTime.set(Calendar.SECOND, 0);
        dateTime.set(Calendar.MILLISECOND, 0);

        do {
            // iterate daily until we find a business day
            dateTime.add(Calendar.DAY_OF_MONTH, 1);
        } while (!isSwissBusinessDay(dateTime));

        return dateTime;
    }

    /**
     * Computes the number of days between two dates, rounded up to the next whole day.
     * 
     * <p>
     * Taking as example startDate = 2012-12-09 10:00 and endDate = 2012-12-10 1:00, the result of
     * {@link #getDaysBetweenDates(Date, Date)} is 1.
     * </p>
     * <p>
     * Taking as example startDate = 2012-12-09 10:00 and endDate = 2012-12-10 18:00, the result of
     * {@link #getDaysBetweenDates(Date, Date)} is 2.
     * </p>
     */
    public static int getDaysBetweenDates(Date startDate, Date endDate) {
        // Float division, then ceil. Equal instants give 0, and a negative span of -1.5 days
        // rounds up to -1.
        return (int) Math.ceil(((endDate.getTime() - startDate.getTime()) / (1000.0f * 60 * 60 * 24)));
    }
}
