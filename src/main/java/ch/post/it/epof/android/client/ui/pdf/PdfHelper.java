/*
 * Holds the PDF library's one-time setup and the shared default reader and generator. initialize
 * registers the license from string resources and, only when that succeeds, sets the library's
 * global viewing defaults; a failed registration throws ConfigurationException before any global
 * is changed.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.app.Activity;

import ch.post.it.epof.android.client.R;

import com.radaee.pdf.Global;

public final class PdfHelper {

    /**
     * A4 in points: 210 mm by 297 mm at 72 points per inch, e.g. 210 / 25.4 × 72 ≈ 595.28.
     */
    static final float A4_PAGE_WIDTH_PT = 595.2756f;
    static final float A4_PAGE_HEIGHT_PT = 841.8898f;

    private static final String LICENSE_COMPANY_NAME = "Example Licensee Ltd";
    private static final int LICENSE_TYPE = 2;

    /**
     * Single instances created when the class loads and returned by the getters below, so every
     * caller shares them.
     */
    private static final PdfDocumentReader defaultPdfDocumentReader = new RadaeePdfDocumentReader();
    private static final PdfDocumentGenerator defaultPdfDocumentGenerator = new RadaeePdfDocumentGenerator();

    private PdfHelper() {
    }

    public static void initialize(Activity activity) throws ConfigurationException {
        if (!Global.Init(activity, LICENSE_TYPE, LICENSE_COMPANY_NAME,
                activity.getString(R.string.app_radaeePDFLicenseEmail),
                activity.getString(R.string.app_radaeePDFLicense))) {
            throw new ConfigurationException();
        }

        // should be disabled for production environments
        Global.debug_mode = false;

        // default viewing mode
        Global.def_view = 7;

        // default zoom level of new pages
        Global.zoomLevel = 5f;
    }

    public static PdfDocumentReader getDefaultPdfDocumentReader() {
        return defaultPdfDocumentReader;
    }

    public static PdfDocumentGenerator getDefaultPdfDocumentGenerator() {
        return defaultPdfDocumentGenerator;
    }

    public static final class ConfigurationException extends Exception {
    }
}
