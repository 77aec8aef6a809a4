/*
 * Lists folder kinds, each with an integer key used for lookups through EnumUtils and a short
 * description string.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum FolderType implements Serializable, IntKeyEnum {
    UNKNOWN(0, "unknown"),
    INBOX(1, "inbox"),
    DRAFTS(2, "draft"),
    SENT(3, "sent"),
    USER_ROOT(4, "userRoot"),
    USER_FOLDER(5, "subFolders"),
    RECYCLE_BIN(6, "recycleBin"),
    OUTBOX(7, "outbox");

    private static final Logger LOGGER = LoggerFactory.getLogger(FolderType.class);

    private final int mValue;
    private final String mDescription;

    FolderType(int value, String description) {
        this.mValue = value;
        this.mDescription = description;
    }

    @SuppressWarnings("SameReturnValue")
    public static FolderType valueOfWithDefault(final String name) {
        FolderType retval = null;

        if (name != null) {
            try {
                retval = FolderType.valueOf(name);
            }
            catch (IllegalArgumentException e) {
                EpofLog.w(LOGGER, "Unknown enum value as string: " + name);
            }
        }

        return retval;
    }

    public String getDescription() {
        return this.mDescription;
    }

    /**
     * The key equals the ordinal for every constant here, from UNKNOWN 0 to OUTBOX 7.
     */
    @Override
    public int getKey() {
        return this.mValue;
    }

    public static FolderType fromKey(Integer key) {
        return EnumUtils.fromKey(FolderType.class, key);
    }
}
