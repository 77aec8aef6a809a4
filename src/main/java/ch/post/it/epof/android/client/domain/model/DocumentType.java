/*
 * Enumerates document types. Each type carries an integer key, a localized display name, a sort
 * position and a flag saying whether it may be chosen for an uploaded document. Static helpers
 * look a type up by key, falling back to Undefined, and build filtered arrays for the upload and
 * post-box pickers.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum for document type
 */
public enum DocumentType implements IntKeyEnum, Comparable<DocumentType> {
    /**
     * The sort order puts All first (0) and Invoice through Mail at 10 to 80, then General (100)
     * and Undefined (110) last. All uses the out-of-range key 9999.
     */
    General(0, R.string.general, 100, true),
    Invoice(1, R.string.invoice, 10, true),
    Offer(2, R.string.offer, 20, true),
    Proposal(3, R.string.proposal, 30, true),
    Information(4, R.string.information, 40, true),
    EPaper(5, R.string.epaper, 50, false),
    Contract(6, R.string.contract, 60, true),
    SwissPostBox(7, R.string.swiss_post_box_doc_type, 70, false),
    Mail(8, R.string.mail, 80, false),
    Undefined(-1, R.string.undefined, 110, false),
    All(9999, R.string.all, 0, false);

    private final int mValue;
    private final String mName;
    private final int mSortOrder;
    private final boolean mAvailableTypeForUloadedDocument;

    /**
     * The display name is read from the app resources once, when the enum class initialises. The
     * application context must therefore exist before any constant is first touched, and the name
     * keeps the locale that was active at that moment.
     */
    DocumentType(int value, int resource, int sortorder, boolean availableTypeForUloadedDocument) {
        mValue = value;
        mName = EpofApplication.getAppContext().getResources().getString(resource);
        mSortOrder = sortorder;
        mAvailableTypeForUloadedDocument = availableTypeForUloadedDocument;

    }

    /**
     * Extract Document type based on value, Undefined if none matches
     */
    public static DocumentType getByValue(int value) {
        // Scans the constants in declaration order. For example, getByValue(6) gives Contract,
        // while getByValue(42) matches nothing and gives Undefined.
        DocumentType[] values = values();
        for (DocumentType status : values) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return DocumentType.Undefined;
    }

    /**
     * Extract Document types values available for uploaded documents
     */
    public static DocumentType[] getValuesForFileUpload() {
        // Keeps declaration order. With the current flags it yields General, Invoice, Offer,
        // Proposal, Information and Contract.
        List<DocumentType> temp = new ArrayList<>();
        for (DocumentType value : values()) {
            if (value.mAvailableTypeForUloadedDocument) {
                temp.add(value);
            }
        }
        return temp.toArray(new DocumentType[temp.size()]);
    }

    /**
     * Extract Document types values for the type SPB only
     */
    public static DocumentType[] getValuesForSpb() {
        // Always returns a one-element array holding only SwissPostBox.
        List<DocumentType> temp = new ArrayList<>();
        temp.add(SwissPostBox);
        return temp.toArray(new DocumentType[temp.size()]);
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    /**
     * Enum natural ordering is by declaration, not by this value, so sorting by sort position must
     * compare getSortOrder explicitly.
     */
    public int getSortOrder() {
        return mSortOrder;
    }

    /**
     * Returns the localized name, so views that render a constant with toString show the
     * translated label.
     */
    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int getKey() {
        return mValue;
    }

    public static DocumentType fromKey(Integer key) {
        return EnumUtils.fromKey(DocumentType.class, key);
    }
}
