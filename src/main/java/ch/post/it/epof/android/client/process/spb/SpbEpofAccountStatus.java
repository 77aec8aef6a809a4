/*
 * Four account states; the manager below records UNSUBSCRIBED, ACTIVE or READONLY in shared
 * preferences.
 */
package ch.post.it.epof.android.client.process.spb;

public enum SpbEpofAccountStatus {
	UNSUBSCRIBED, ACTIVE, LOCK, READONLY
}
