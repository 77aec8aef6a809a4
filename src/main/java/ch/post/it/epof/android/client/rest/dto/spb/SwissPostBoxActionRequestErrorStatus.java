/*
 * Lists the error states that a post box action request can return, each tied to a fixed integer
 * key through IntKeyEnum. Keys run without gaps from 0 to 33, one per constant, and fromKey
 * resolves a key to its constant through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

/**
 * Every Java enum is already Serializable, so declaring it here adds no behaviour.
 */
public enum SwissPostBoxActionRequestErrorStatus implements IntKeyEnum, Serializable {

    /**
     * 0
     */
    InvalidDocumentId(0),
    /**
     * 1
     */
    JobRequestAlreadySent(1),
    /**
     * 2
     */
    JobAlreadyRequested(2),
    /**
     * 3
     */
    AlreadyDestroyed(3),
    /**
     * 4
     */
    DestroyAlreadyRequestedScan(4),
    /**
     * 5
     */
    DestroyAlreadyRequestedRescan(5),
    /**
     * 6
     */
    DestroyAlreadyRequestedShip(6),
    /**
     * 7
     */
    DestroyAlreadyRequestedDestroy(7),
    /**
     * 8
     */
    DestroyAlreadyRequestedReject(8),
    /**
     * 9
     */
    DestroyAlreadyRequestedScanAndDestroy(9),
    /**
     * 10
     */
    ShippingAlreadyRequestedScan(10),
    /**
     * 11
     */
    ShippingAlreadyRequestedRescan(11),
    /**
     * 12
     */
    ShippingAlreadyRequestedDestroy(12),
    /**
     * 13
     */
    ShippingAlreadyRequestedReject(13),
    /**
     * 14
     */
    ShippingAlreadyRequestedScanAndDestroy(14),
    /**
     * 15
     */
    AlreadyScannedScanAndDestroy(15),
    /**
     * 16
     */
    JobRequestAlreadyRejectedScan(16),
    /**
     * 17
     */
    JobAlreadyScanned(17),
    /**
     * 18
     */
    JobRequestAlreadyRejectedRescan(18),
    /**
     * 19
     */
    JobNotYetScanned(19),
    /**
     * 20
     */
    ScanPrintedMatter(20),
    /**
     * 21
     */
    AlreadyRejectedScanAndDestroy(21),
    /**
     * 22
     */
    BadItemType(22),
    /**
     * 23
     */
    UnexpectedError(23),
    /**
     * 24
     */
    NotImplemented(24),
    /**
     * 25
     */
    AlreadyAllocatedToShipment(25),
    /**
     * 26
     */
    SpecialShipmentNotAllowed(26),
    /**
     * 27
     */
    ShippingDateClosed(27),
    /**
     * 28
     */
    NoOpenJob(28),
    /**
     * 29
     */
    ShippingOrderNotFound(29),
    /**
     * 30
     */
    ShippingOrderInvalidStateStornieren(30),
    /**
     * 31
     */
    ShippingOrderInvalidType(31),

    /**
     * A new constant must take the next free key, 34, because only the constructor argument
     * decides the key and the position in the list does not.
     */
    AlreadyShipped(32),

    /**
     * Last constant, so the semicolon ending the constant list follows it; new constants go before
     * that semicolon.
     */
    AlreadyRejected(33);

    /**
     * JSON Value -> Element mapping
     */
    private int mKey;

    /**
     * Returns the key fixed in the declaration, e.g. 29 for ShippingOrderNotFound.
     */
    @Override
    public int getKey() {
        return mKey;
    }

    /**
     * Enum constructors are implicitly private, so keys can only come from the declarations above.
     */
    SwissPostBoxActionRequestErrorStatus(final int theKey) {
        mKey = theKey;
    }

    /**
     * Same lookup as in the other key enums, passing this class to EnumUtils.
     */
    public static SwissPostBoxActionRequestErrorStatus fromKey(final Integer theKey) {
        return EnumUtils.fromKey(SwissPostBoxActionRequestErrorStatus.class, theKey);
    }

}
