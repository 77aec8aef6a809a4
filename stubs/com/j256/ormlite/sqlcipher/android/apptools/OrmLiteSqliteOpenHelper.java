// Stand-in for ormlite-sqlcipher (com.j256.ormlite.sqlcipher, not served by any registry): the
// ORMLite open helper over SQLCipher, here over ormlite-android 4.48 and Android's own SQLite with
// the net.sqlcipher stand-in. NO ENCRYPTION (see net.sqlcipher.database.SQLiteDatabase): the
// passphrase is only checked, a database opened with another one than it was keyed with fails.
package com.j256.ormlite.sqlcipher.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public abstract class OrmLiteSqliteOpenHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {

    private String password;

    /** configFileId: raw resource with the ORMLite table configuration. */
    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
                                   int configFileId, String password) {
        super(context, databaseName, factory, databaseVersion, configFileId);
        this.password = password;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase database) {
    }

    /** Opens the database with this passphrase (if it is not open yet) and returns it. */
    public SQLiteDatabase getWritableDatabase(String password) {
        this.password = password;
        try {
            return wrap(getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            SQLiteException refused = new SQLiteException(e.getMessage());
            refused.initCause(e);
            throw refused;
        }
    }

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
        onCreate(wrap(database), connectionSource);
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource,
                                int oldVersion, int newVersion) {
        onUpgrade(wrap(database), connectionSource, oldVersion, newVersion);
    }

    @Override
    public void onConfigure(android.database.sqlite.SQLiteDatabase database) {
        SQLiteDatabase.checkKey(database, password);
    }

    @Override
    public final void onOpen(android.database.sqlite.SQLiteDatabase database) {
        onOpen(wrap(database));
    }

    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase database) {
        return new SQLiteDatabase(database, newPassword -> password = newPassword);
    }
}
