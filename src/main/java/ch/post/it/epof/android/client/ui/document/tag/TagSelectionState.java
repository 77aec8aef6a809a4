/*
 * Defines three tag selection states, NONE, SOME and ALL, with no data or behaviour of their own.
 */
package ch.post.it.epof.android.client.ui.document.tag;

public enum TagSelectionState {
    NONE,
    SOME,
    ALL
}
