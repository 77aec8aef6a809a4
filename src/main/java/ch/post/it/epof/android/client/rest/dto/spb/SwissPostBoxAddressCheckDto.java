/*
 * Carries the result of an address check for a post box: three boolean outcomes and an address.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class SwissPostBoxAddressCheckDto implements Serializable {

    /**
     * The three flags are primitives, so each reads false when never set.
     */
    private boolean noSwissPostBox;
    private boolean noNsaOrderOnAddress;
    private boolean addressCheckerPassed;
    /**
     * Null until setAddress is called; no constructor is declared, so only the default one exists.
     */
    private SwissPostBoxAddressDto address;

    public boolean isNoSwissPostBox() {
        return noSwissPostBox;
    }

    public void setNoSwissPostBox(final boolean theNoSwissPostBox) {
        noSwissPostBox = theNoSwissPostBox;
    }

    public boolean isNoNsaOrderOnAddress() {
        return noNsaOrderOnAddress;
    }

    public void setNoNsaOrderOnAddress(final boolean theNoNsaOrderOnAddress) {
        noNsaOrderOnAddress = theNoNsaOrderOnAddress;
    }

    public boolean isAddressCheckerPassed() {
        return addressCheckerPassed;
    }

    public void setAddressCheckerPassed(final boolean theAddressCheckerPassed) {
        addressCheckerPassed = theAddressCheckerPassed;
    }

    public SwissPostBoxAddressDto getAddress() {
        return address;
    }

    public void setAddress(final SwissPostBoxAddressDto theAddress) {
        address = theAddress;
    }
}
