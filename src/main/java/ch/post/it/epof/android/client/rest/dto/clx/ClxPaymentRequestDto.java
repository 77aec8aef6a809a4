/*
 * Marks an outgoing payment message and adds nothing to the shared ClxPaymentDto fields.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

public class ClxPaymentRequestDto extends ClxPaymentDto {
}
