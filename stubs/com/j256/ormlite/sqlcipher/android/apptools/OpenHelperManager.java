// Stand-in for ormlite-sqlcipher (com.j256.ormlite.sqlcipher): the shared, counted open helper;
// hands on to ormlite-android's OpenHelperManager.
package com.j256.ormlite.sqlcipher.android.apptools;

import android.content.Context;

public class OpenHelperManager {

    public static <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> openHelperClass) {
        return com.j256.ormlite.android.apptools.OpenHelperManager.getHelper(context, openHelperClass);
    }

    public static void releaseHelper() {
        com.j256.ormlite.android.apptools.OpenHelperManager.releaseHelper();
    }
}
