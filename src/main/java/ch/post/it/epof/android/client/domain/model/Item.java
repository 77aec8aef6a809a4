/*
 * Contract for objects that supply a display title, which may depend on the folder type.
 */
package ch.post.it.epof.android.client.domain.model;

public interface Item {
    String getItemTitle(FolderType folderType);

}
