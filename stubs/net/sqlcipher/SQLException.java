// Stand-in for SQLCipher for Android (net.sqlcipher; its native library can't load on a JVM): base database error.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String message) {
        super(message);
    }
}
