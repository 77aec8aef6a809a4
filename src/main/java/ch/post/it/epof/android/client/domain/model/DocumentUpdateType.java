/*
 * Names the two kinds of document update: meta information or tags.
 */
package ch.post.it.epof.android.client.domain.model;

public enum DocumentUpdateType {
    DOCUMENT_META_INFO, DOCUMENT_TAGS;
}
