/*
 * Marker business exception with no state; getInfo stays null.
 */
package ch.post.it.epof.android.client.exception.business;

public class UploadFileSizeLimitException extends BusinessException {

}
