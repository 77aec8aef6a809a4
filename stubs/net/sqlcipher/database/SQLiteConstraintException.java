// Stand-in for SQLCipher for Android (net.sqlcipher): a constraint violation.
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {

    public SQLiteConstraintException(String message) {
        super(message);
    }
}
