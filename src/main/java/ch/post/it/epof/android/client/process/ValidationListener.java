/*
 * Callback contract for signalling that a validation check failed.
 */
package ch.post.it.epof.android.client.process;

public interface ValidationListener {

    void onValidationFailed();
}
