/*
 * Contract for enums that carry a fixed integer key independent of declaration order.
 */
package ch.post.it.epof.android.client.rest.dto;

public interface IntKeyEnum {
    public int getKey();
}
