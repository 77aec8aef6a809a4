/*
 * Holds only a shared key name constant, ID.
 */
package ch.post.it.epof.android.client.domain.model;

public class PersistentObject {

	public static final String ID = "ID";


}
