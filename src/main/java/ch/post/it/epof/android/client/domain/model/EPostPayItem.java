/*
 * Common view of payment list entries: a header text and an account id that may be null.
 */
package ch.post.it.epof.android.client.domain.model;

public interface EPostPayItem {

    String getItemHeader();

    Long getAccountId();

}
