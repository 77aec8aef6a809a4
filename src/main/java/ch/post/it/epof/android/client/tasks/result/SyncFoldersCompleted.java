/*
 * Declares an empty type with no fields or methods, so only the type itself can be used.
 */
package ch.post.it.epof.android.client.tasks.result;

public class SyncFoldersCompleted {
}
