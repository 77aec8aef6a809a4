// Stand-in for SQLCipher for Android (net.sqlcipher; not usable here: its native library can't load
// on a JVM). NO ENCRYPTION: the data is stored in plain Android SQLite. What it keeps of SQLCipher
// is the passphrase rule: a database is keyed with the passphrase it is first opened with (a salted
// SHA-256 hash of it is kept in the table sqlcipher_key of the same database), opening it with
// another passphrase fails with "file is encrypted or is not a database", and changePassword
// re-keys it.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.function.Consumer;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

public class SQLiteDatabase {

    private static final String KEY_TABLE = "sqlcipher_key";

    private final android.database.sqlite.SQLiteDatabase db;
    private final Consumer<String> rekeyListener;

    /** Wraps an open Android database; rekeyListener is told the new passphrase after changePassword. */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db, Consumer<String> rekeyListener) {
        this.db = db;
        this.rekeyListener = rekeyListener;
    }

    public static void loadLibs(Context context) {
        // nothing to load: no native library
    }

    /**
     * Checks the passphrase of a database being opened: the first passphrase keys it, any other
     * one is refused as SQLCipher refuses it (thrown as Android's SQLiteException, so that ORMLite
     * wraps it as it wraps the real one; OrmLiteSqliteOpenHelper.getWritableDatabase(String)
     * throws it as this package's SQLiteException).
     */
    public static void checkKey(android.database.sqlite.SQLiteDatabase db, String passphrase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + " (salt TEXT NOT NULL, hash TEXT NOT NULL)");
        android.database.Cursor c = db.rawQuery("SELECT salt, hash FROM " + KEY_TABLE, null);
        try {
            if (!c.moveToFirst()) {
                writeKey(db, passphrase);
            } else if (!hash(c.getString(0), passphrase).equals(c.getString(1))) {
                throw new android.database.sqlite.SQLiteException("file is encrypted or is not a database");
            }
        } finally {
            c.close();
        }
    }

    private static void writeKey(android.database.sqlite.SQLiteDatabase db, String passphrase) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        String salt = hex(bytes);
        ContentValues values = new ContentValues();
        values.put("salt", salt);
        values.put("hash", hash(salt, passphrase));
        db.delete(KEY_TABLE, null, null);
        db.insertOrThrow(KEY_TABLE, null, values);
    }

    private static String hash(String salt, String passphrase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return hex(digest.digest((passphrase == null ? "" : passphrase).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public void changePassword(String password) throws SQLiteException {
        try {
            writeKey(db, password);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
        if (rekeyListener != null) {
            rekeyListener.accept(password);
        }
    }

    public void execSQL(String sql) throws SQLException {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new CipherCursor(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    private static SQLiteException translate(android.database.SQLException e) {
        SQLiteException translated = e instanceof android.database.sqlite.SQLiteConstraintException
                ? new SQLiteConstraintException(e.getMessage()) : new SQLiteException(e.getMessage());
        translated.initCause(e);
        return translated;
    }

    private static final class CipherCursor extends android.database.CursorWrapper implements Cursor {

        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
