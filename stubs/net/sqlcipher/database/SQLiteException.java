// Stand-in for SQLCipher for Android (net.sqlcipher): an SQLite error.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
