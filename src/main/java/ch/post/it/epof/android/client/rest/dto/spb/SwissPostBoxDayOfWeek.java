package ch.post.it.epof.android.client.rest.dto.spb;

/**
 * Weekday of the account's regular shipping. Sent by ordinal, Sunday = 0 to Saturday = 6.
 */
public enum SwissPostBoxDayOfWeek {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday
}
