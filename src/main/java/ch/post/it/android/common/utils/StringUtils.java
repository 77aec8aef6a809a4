package ch.post.it.android.common.utils;

/**
 * A string utility class
 */
public class StringUtils {

    /**
     * Check if a given string is Full (Not null not empty)
     *
     * @param s string to be checked.
     * @return {@code true} if string is full (not null, not empty), {@code false} otherwise.
     */
    public static boolean isFull(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * A smart function to transform any byte count to a Human Readable String
     *
     * @param bytes the bytes count
     * @return the Human Readable string
     */
    public static String humanReadableByteCount(long bytes) {
        // Values under 1000, negatives included, print as plain bytes with no prefix.
        if (bytes < 1000) {
            return bytes + " B";
        }
        // Counts whole steps of 1000, so 1500 gives 1 and 2,500,000 gives 2.
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        String pre = ("kMGTPE").charAt(exp - 1) + "";
        // 1500 prints as "1.5 kB", with the default locale's decimal separator.
        return String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
    }

}
