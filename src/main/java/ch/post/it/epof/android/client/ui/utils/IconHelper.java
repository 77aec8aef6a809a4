package ch.post.it.epof.android.client.ui.utils;

import ch.post.it.epof.android.client.domain.model.Document;

public final class IconHelper {

    private IconHelper() {
        // Private utility constructor
    }

    /**
     * The type icon of a document in a list: a Swiss Post Box item shows the icon of its shipping
     * order, and -1 (no icon) without one; any other document the icon of its content type.
     */
    public static int getListItemIcon(final Document document, final boolean grayMode) {
        if (document.isSwissPostBox()) {
            if (document.getShippingOrderType() == null) {
                return -1;
            }
            final int resId = document.getShippingOrderType().getIconResourceId(grayMode);
            return resId == 0 ? -1 : resId;
        }
        return document.getContentType().getIconResourceId(grayMode);
    }
}
