// Stand-in for SQLCipher for Android (net.sqlcipher): an in-memory cursor, over Android's MatrixCursor.
package net.sqlcipher;

public class MatrixCursor extends android.database.MatrixCursor implements Cursor {

    public MatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
