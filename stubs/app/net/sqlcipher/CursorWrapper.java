/*
 * Stand-in for SQLCipher's net.sqlcipher.CursorWrapper: hands every call on to Android's cursor.
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {
    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
