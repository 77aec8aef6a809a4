/*
 * Serializable holder for an array of UserPaymentWithAdditionalDataDto; the array is kept and
 * returned by reference, and the protected field lets subclasses reach it directly.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class WrapperUserPaymentWithAdditionalDataDto implements Serializable {
    protected UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtos;

    public WrapperUserPaymentWithAdditionalDataDto(UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos) {
        mUserPaymentWithAdditionalDataDtos = userPaymentWithAdditionalDataDtos;
    }

    public UserPaymentWithAdditionalDataDto[] getUserPaymentWithAdditionalDataDtos() {
        return mUserPaymentWithAdditionalDataDtos;
    }
}
