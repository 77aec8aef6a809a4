package ch.post.it.epof.android.client.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class defined to convert primitive types to objects.
 *
 */
public class ArrayConverter {

  public static Long[] toLongArray(long[] ids) {
    Long[] objids = new Long[ids.length];
    // The copy happens in the loop's update clause, so the loop body is empty. A null array throws
    // NullPointerException.
    for (int i = 0; i < ids.length; objids[i] = ids[i], i++){}
    return objids;
  }

  public static long[] toLongArray(Long[] ids) {
    long[] objids = new long[ids.length];
    // A null element throws NullPointerException when it is unboxed.
    for (int i = 0; i < ids.length; objids[i] = ids[i], i++){}
    return objids;
  }

  /**
   * Returns the parts of the given string that are enclosed in double quotes.
   */
  public static String[] stringToStringArray(String str) {
    final String quote = "\"";
    String[] tmp = str.split(quote);
    List<String> it = new ArrayList<String>();
    for(int i=0; i<tmp.length; ++i) {
      // Splitting "a","b" on quotes gives ["", a, ",", b]. The odd indices are the quoted parts.
      if(i%2!=0)
        it.add(tmp[i]);
    }
    return it.toArray(new String[it.size()]);
  }
}
