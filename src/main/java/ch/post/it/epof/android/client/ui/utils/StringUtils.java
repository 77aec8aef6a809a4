package ch.post.it.epof.android.client.ui.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringUtils
{
    private StringUtils()
    {
        // Private utility constructor.
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, so the result is twice the array length;
     * e.g. {0x0A, (byte) 0xFF} gives "0aff". A null array throws.
     */
    public static String byteArrayToHex(final byte[] array)
    {
        final StringBuilder sb = new StringBuilder(array.length * 2);
        for (final byte b : array)
        {
            // Masking with 0xff turns negative bytes into 0..255, so (byte) 0xFF prints as "ff"
            // rather than with a sign.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Pads on the left with c up to length n, e.g. leftPad("7", 3, '0') gives "007". Null stays
     * null, and strings already n or longer come back unchanged.
     */
    public static String leftPad(final String s, final int n, final char c)
    {
        String returnString = s;
        if (returnString == null)
        {
            returnString = null;
        }
        else if (returnString.length() >= n)
        {
            // Do nothing. String already big.
        }
        else
        {
            final StringBuffer tempStr = new StringBuffer(n);
            for (int i = 0; i < n - returnString.length(); i++)
            {
                tempStr.append(c);
            }
            returnString = tempStr.append(returnString).toString();
        }
        return returnString;
    }

    /**
     * Whitespace-only input counts as blank here, unlike isEmpty, which only checks the length.
     */
    public static boolean isBlank(final CharSequence data)
    {
        return (data == null) || (data.toString().trim().length() == 0);
    }
    
    /**
     * Uses decimal steps of 1000, not 1024; e.g. 1536 gives exp 1 and 1536 / 1000 = 1.5, so "1.5
     * kB". The number is formatted with the default locale's decimal separator.
     */
    public static String humanReadableByteCount(final long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        // exp is the count of whole powers of 1000 in bytes, and prefix letter exp-1 is taken from
        // "kMGTPE".
        final int exp = (int) (Math.log(bytes) / Math.log(1000));
        final String pre = "kMGTPE".charAt(exp-1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
    }

    /**
     * The result keeps the dot, e.g. "a.tar.gz" gives ".gz". A dot at index 0, as in ".profile",
     * is not an extension and gives "". A null fileName throws.
     */
    public static String extensionFromFileName(final String fileName)
    {
        final int lastDotIndex = fileName.lastIndexOf(".");
        return lastDotIndex > 0 ? fileName.substring(lastDotIndex) : "";
    }

    /**
     * Mirrors extensionFromFileName: "a.tar.gz" gives "a.tar", and ".profile" or a name without a
     * dot is returned whole.
     */
    public static String baseNameFromFileName(final String fileName)
    {
        final int lastDotIndex = fileName.lastIndexOf(".");
        return lastDotIndex > 0 ? fileName.substring(0, lastDotIndex) : fileName;
    }


    /**
     * Two nulls are equal; null paired with non-null is not.
     */
    public static boolean equalsIgnoreCase(final String str1, final String str2)
    {
        return (str1 == null && str2 == null) || (str1 != null && str1.equalsIgnoreCase(str2));
    }

    /**
     * Null and "" are treated as the same value; otherwise the comparison is case-sensitive, e.g.
     * (null, "") is true and ("a", "A") is false.
     */
    public static boolean equalsIgnoreEmpty(final String str1, final String str2)
    {
        boolean result = false;
        if (isEmpty(str1) && isEmpty(str2))
        {
            result = true;
        }
        else if (isEmpty(str1) && !isEmpty(str2))
        {
            result = false;
        }
        else if (!isEmpty(str1) && isEmpty(str2))
        {
            result = false;
        }
        else if (str1 != null && str1.equals(str2))
        {
            result = true;
        }
        return result;
    }

    /**
     * Falls back for null and for "", but not for whitespace-only strings.
     */
    public static String defaultString(final String str, final String defaultStr)
    {
        return (str == null || str.length() == 0) ? defaultStr : str;
    }

    /**
     * Reads until end of stream and never closes it; closing is left to the caller.
     */
    public static String toString(final InputStream inputStream) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int count;
        while ((count = inputStream.read(buffer)) != -1)
        {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    public static boolean isEmpty(final CharSequence input)
    {
        return (input == null || input.length() == 0);
    }

    public static boolean isNotEmpty(final CharSequence input)
    {
        return !isEmpty(input);
    }

    /**
     * Null input or a negative maxCharacters throws.
     */
    public static String cutString(final String input, final int maxCharacters)
    {
        return input.substring(0, Math.min(input.length(), maxCharacters));
    }

    /**
     * Joins multiple strings using a <tt>delimiter</tt> as separator between them.
     *
     * @param delimiter the delimiter string to be used for join the pieces
     * @param pieces    the strings to be joined
     * @return the resulting string
     */
    public static String join(final String delimiter, final String... pieces)
    {
        // The delimiter goes before every piece except the first, so there is no trailing
        // delimiter. No pieces gives "", and a null piece is appended as "null".
        final StringBuilder resultBuilder = new StringBuilder();
        String usedDelimiter = "";
        for (final String piece : pieces)
        {
            resultBuilder.append(usedDelimiter);
            resultBuilder.append(piece);
            usedDelimiter = delimiter;
        }
        return resultBuilder.toString();
    }

    /**
     * Composes a multiline string using the given 'values', by adding a new line character
     * between any two adjacent values only if both values are not empty. Empty 'values'
     * strings are just skipped.
     *
     * @param values the strings to be joined using the new line character
     * @return the resulting string
     */
    public static String composeMultilineStringUsingNotEmptyValues(final String... values)
    {
        final StringBuilder stringBuilder = new StringBuilder();
        for (final String value : values)
        {
            // Do not take into account empty strings
            if (    StringUtils.isNotEmpty(value) )
            {
                // Testing the builder rather than the loop position keeps empty values from
                // producing blank lines, e.g. ("a", "", "b") gives "a\nb".
                if (    StringUtils.isNotEmpty( stringBuilder.toString() ) )
                {
                    // If the stringBuilder is not empty, add a new line char
                    stringBuilder.append( "\n" );
                }
                stringBuilder.append( value );
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The empty string returns true. Any Unicode letter passes, and only the plain space counts as
     * a space, so tabs fail.
     */
    public static boolean isAlphaSpace(final String str)
    {
        boolean ret = true;
        if (    str == null )
        {
            ret = false;
        }
        else
        {
            final int len = str.length();
            for (    int ind = 0; ind < len; ind++ )
            {
                if (    !Character.isLetter( str.charAt( ind ) ) && str.charAt( ind ) != ' ' )
                {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Requires at least one ASCII digit, so "", "-1" and "1.5" are all false.
     */
    public static boolean isNumeric(final String input)
    {
        return input != null && input.matches("^[0-9]+$");
    }

    public static boolean isAlphanumeric(final String input)
    {
        return input != null && input.matches("^[a-zA-Z0-9]+$");
    }

    /**
     * Returns a Spanned from a String, supporting HTML features
     * @param html - String to transform
     * @return the spanned text
     */
    @SuppressWarnings("deprecation")
    public static Spanned getSpannedFromString(final String html){
        // The two-argument fromHtml exists from API 24 (N); older versions only have the
        // one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT + Html.FROM_HTML_MODE_LEGACY);
        } else
            return Html.fromHtml(html);
    }

}
