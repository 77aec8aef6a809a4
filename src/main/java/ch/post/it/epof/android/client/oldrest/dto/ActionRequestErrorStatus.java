package ch.post.it.epof.android.client.oldrest.dto;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;

/**
 * Each constant carries an explicit numeric code that getKey returns instead of the ordinal, so
 * reordering constants leaves keys unchanged while editing a number changes the key. The constants
 * are grouped by the state that blocks the request.
 */
public enum ActionRequestErrorStatus implements IntKeyEnum {
    InvalidDocumentId(0), // Invalid registered item ID
    JobRequestAlreadySent(1), // The job has already been transmitted to the forwarding.
    JobAlreadyRequested(2), // Job was already requested
    AlreadyDestroyed(3), // Document was already destroyed or destruction requested

    /**
     * In this Destroy group, the suffix names the action that was attempted after destruction had
     * already been requested.
     */
    DestroyAlreadyRequestedScan(4), // Destruction was already requested and cannot be scanned.
    DestroyAlreadyRequestedRescan(5), // Destruction was already requested and cannot be rescanned.
    DestroyAlreadyRequestedShip(6), // Destruction was already requested and cannot be scanned and sent.
    DestroyAlreadyRequestedDestroy(7), // Destruction was already requested.
    DestroyAlreadyRequestedReject(8), // Destruction was already requested and the rejection cannot be withdrawn.
    DestroyAlreadyRequestedScanAndDestroy(9), // Destruction was already requested and cannot be scanned and destroyed.

    /**
     * Same pattern as the Destroy group, for items whose shipping was already requested.
     */
    ShippingAlreadyRequestedScan(10), // Shipping was already requested and cannot be scanned.
    ShippingAlreadyRequestedRescan(11), // Shipping was already requested and cannot be rescanned.
    ShippingAlreadyRequestedDestroy(12), // Shipping was already requested and cannot be destroyed.
    ShippingAlreadyRequestedReject(13), // Shipping was already requested and the rejection cannot be withdrawn.
    ShippingAlreadyRequestedScanAndDestroy(14), // Shipping was already requested and cannot be scanned and destroyed.

    AlreadyScannedScanAndDestroy(15), // Document was already scanned and cannot be scanned and destroyed.
    JobRequestAlreadyRejectedScan(16), // Rejection of the registered item was already requested and scanning is therefore not possible.
    JobAlreadyScanned(17), // Job was already scanned

    JobRequestAlreadyRejectedRescan(18), // Rejection of the registered item was already requested and rescanning is therefore not possible.
    JobNotYetScanned(19), // Job was not yet scanned

    ScanPrintedMatter(20), // Printed matter cannot be scanned.
    AlreadyRejectedScanAndDestroy(21), // Rejection of the registered item was already requested and scanning and destruction is no longer possible.
    BadItemType(22), // Unexpected category type for this request
    UnexpectedError(23), // Unexpected internal message processing error
    NotImplemented(24),
    AlreadyAllocatedToShipment(25), // Already added to a shipment.
    SpecialShipmentNotAllowed(26), // Special shipment not allowed.
    ShippingDateClosed(27), // Shipping date closed.

    /**
     * The codes from here on relate to consignments and shipments rather than to single registered
     * items.
     */
    NoOpenJob(28), // No open order or consignment found

    ShippingOrderNotFound(29), // Shipment not found
    ShippingOrderInvalidStateStornieren(30), // Shipment's status does not allow it to be cancelled
    ShippingOrderInvalidType(31), // Shipment's type does not allow cancellation
    AlreadyShipped(32), // Shipped document cannot be deleted
    AlreadyRejected(33); // Rejection for this document already requested

    private final int code;

    ActionRequestErrorStatus(int code) {
        this.code = code;
    }

    @Override
    public int getKey() {
        return code;
    }
}
