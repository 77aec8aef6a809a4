/*
 * Lists the states a post box item passes through, each with a fixed integer code used for
 * IntKeyEnum lookups and a string resource for its label. Values are resolved from names with
 * valueOfWithDefault and from codes with fromKey.
 */
package ch.post.it.epof.android.client.domain.model.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Enum SwissPostBoxItemStatus.
 */
public enum SwissPostBoxItemStatus implements IntKeyEnum {

    /**
     * Codes run from 0 to 20 in declaration order and must stay unique, because fromKey resolves a
     * value by its code rather than by its position.
     */
    Inducted(0, R.string.spb_item_status_inducted),

    Received(1, R.string.spb_item_status_received),

    /**
     * A requested state and its sent state can share one label resource, so ScanRequested and
     * ScanRequestSent read the same on screen; DestroyRequestSent shares the label of Destroyed.
     */
    ScanRequested(2, R.string.spb_item_status_scan_requested),
    ScanRequestSent(3, R.string.spb_item_status_scan_requested),
    Scanned(4, R.string.spb_item_status_scanned),

    RescanRequested(5, R.string.spb_item_status_rescan_requested),
    RescanRequestSent(6, R.string.spb_item_status_rescan_requested),
    Rescanned(7, R.string.spb_item_status_rescanned),

    DestroyRequested(8, R.string.spb_item_status_destroy_requested),
    DestroyRequestSent(9, R.string.spb_item_status_destroyed),
    Destroyed(10, R.string.spb_item_status_destroyed),

    ScanAndDestroyRequested(11, R.string.spb_item_status_scan_and_destroy_requested),
    ScanAndDestroyRequestSent(12, R.string.spb_item_status_scan_and_destroy_requested),
    ScannedAndDestroyed(13, R.string.spb_item_status_scanned_and_destroyed),

    ShipRequested(14, R.string.spb_item_status_ship_requested),
    ShipRequestSent(15, R.string.spb_item_status_ship_request_sent),
    Shipped(16, R.string.spb_item_status_shipped),

    RejectRequested(17, R.string.spb_item_status_reject_requested),
    RejectRequestSent(18, R.string.spb_item_status_reject_request_sent),

    MockScanRequestSent(19, R.string.spb_item_status_mock_scan_request_sent),
    MockRescanRequestSent(20, R.string.spb_item_status_mock_rescan_request_sent);

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxItemStatus.class);

    private int code;

    private int descriptionResId;

    SwissPostBoxItemStatus(int code, int descriptionResId) {
        this.code = code;
        this.descriptionResId = descriptionResId;
    }

    /**
     * Returns null, not a default constant, for null input or an unknown name, logging a warning
     * only in the unknown case. The match is case-sensitive, so "Scanned" gives Scanned while
     * "scanned" gives null.
     */
    public static SwissPostBoxItemStatus valueOfWithDefault(String string) {
        SwissPostBoxItemStatus anEnum = null;
        if (string != null) {
            try {
                anEnum = Enum.valueOf(SwissPostBoxItemStatus.class, string);
            } catch (IllegalArgumentException e) {
                EpofLog.w(LOGGER, "Unknown enum value as string: " + string);
            }
        }
        return anEnum;
    }

    /**
     * Returns the code, not the ordinal, so the fixed numbers above are what IntKeyEnum lookups
     * compare against.
     */
    @Override
    public int getKey() {
        return code;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    /**
     * Delegates the search by code to EnumUtils for this enum type.
     */
    public static SwissPostBoxItemStatus fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxItemStatus.class, key);
    }
}
