/*
 * Names a payment status author with an integer key and a string resource for its label. Unlike
 * InvoiceStatusOwner, User here is key 0 and System is key 1.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

@SuppressWarnings("PMD.AtLeastOneConstructor")
public enum PaymentStatusAuthor implements IntKeyEnum, Serializable {
    User(0, R.string.author_user),
    System(1, R.string.author_system);

    private final int key;
    private final int descriptionResId;

    public static PaymentStatusAuthor fromKey(final Integer key) {
        return EnumUtils.fromKey(PaymentStatusAuthor.class, key);
    }

    PaymentStatusAuthor(final int key, final int descriptionResId) {
        this.key = key;
        this.descriptionResId = descriptionResId;
    }

    @Override
    public int getKey() {
        return this.key;
    }

    /**
     * Returns an R.string id, to be resolved with a Context.
     */
    public int getDescriptionResId() {
        return this.descriptionResId;
    }
}
