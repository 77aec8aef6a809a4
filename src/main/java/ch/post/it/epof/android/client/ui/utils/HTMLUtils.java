/*
 * Rewrites ordered lists in an HTML string as numbered lines. One pattern finds each ol block, a
 * second pulls the li items out of it, and the text outside the lists is copied through unchanged.
 */
package ch.post.it.epof.android.client.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HTMLUtils {

    /**
     * The groups are non-greedy and DOTALL, so each match spans line breaks and stops at the
     * nearest closing tag.
     */
    private static final Pattern ORDERED_LIST = Pattern.compile("<ol[^>]*>(.*?)</ol>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LIST_ITEM = Pattern.compile("<li[^>]*>(.*?)</li>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private HTMLUtils() {
        // Private utility constructor
    }

    /**
     * Html.fromHtml does not number ordered lists, so each list item becomes "1. item<br>",
     * "2. item<br>", ... and the list tags go. Null stays null.
     */
    public static String replaceOLInHtmlWithNumbers(final String html) {
        if (html == null) {
            return null;
        }
        final Matcher listMatcher = ORDERED_LIST.matcher(html);
        final StringBuffer result = new StringBuffer();
        while (listMatcher.find()) {
            final Matcher itemMatcher = LIST_ITEM.matcher(listMatcher.group(1));
            final StringBuilder items = new StringBuilder();
            int number = 1;
            while (itemMatcher.find()) {
                // Numbering starts again at 1 for each list; "<ol><li> a </li><li>b</li></ol>"
                // becomes "1. a<br>2. b<br>".
                items.append(number++).append(". ").append(itemMatcher.group(1).trim()).append("<br>");
            }
            // Without quoteReplacement, a "$" or "\" in the item text would be read as a group
            // reference.
            listMatcher.appendReplacement(result, Matcher.quoteReplacement(items.toString()));
        }
        // Copies the text after the last list, or the whole input when there is no list.
        listMatcher.appendTail(result);
        return result.toString();
    }
}
