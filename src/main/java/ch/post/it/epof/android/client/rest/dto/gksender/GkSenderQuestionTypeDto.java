/*
 * Pairs each question type constant with a fixed integer key, 0 for TEXT and 1 for DATE; getKey
 * returns that key and fromKey hands the reverse lookup from an Integer to EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

public enum GkSenderQuestionTypeDto implements IntKeyEnum {
    /**
     * 0
     */
    TEXT(0),
    /**
     * 1
     */
    DATE(1);

    /**
     * JSON Value -> Element mapping
     */
    private final int mValue;

    public static GkSenderQuestionTypeDto fromKey(final Integer theKey) {
        return EnumUtils.fromKey(GkSenderQuestionTypeDto.class, theKey);
    }

    private GkSenderQuestionTypeDto(final int theValue) {
        mValue = theValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getKey() {
        return mValue;
    }
}
