/*
 * Plain enum of four mailing kinds, with no keys or resources.
 */
package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;

public enum MailingType implements Serializable {
    New, Reply, Forward, Undefined
}
