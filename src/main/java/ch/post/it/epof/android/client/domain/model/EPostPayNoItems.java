/*
 * An empty EPostPay subclass, so its instances differ from EPostPay only by their runtime type.
 */
package ch.post.it.epof.android.client.domain.model;

public class EPostPayNoItems extends EPostPay implements EPostPayItem {

}
