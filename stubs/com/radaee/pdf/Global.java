// Stand-in for the Radaee PDF SDK (not served by any registry): library set-up. It has no native
// library to load and no licence of its own to check, so Init only records its settings.
package com.radaee.pdf;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Global {

    public static boolean debug_mode;
    public static int def_view;
    public static float zoomLevel;

    static final List<String> tmpFiles = new ArrayList<>();

    public static boolean Init(Activity activity, int licenseType, String company, String mail, String serial) {
        return activity != null;
    }

    /** Deletes the cache files handed to Document.SetCache. */
    public static void RemoveTmp() {
        synchronized (tmpFiles) {
            for (String path : tmpFiles) {
                new File(path).delete();
            }
            tmpFiles.clear();
        }
    }
}
