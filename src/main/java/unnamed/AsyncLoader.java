package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;

/**
 * The data of a cursor-backed adapter: c is the cursor, a whether its data is valid, b whether a
 * content change requeries it (through observer, which follows each cursor it holds).
 */
public class AsyncLoader {
    public boolean a;
    public boolean b;
    public Cursor c;
    public ContentObserver observer;

    /** Swaps in cursor and closes the one before it; null leaves no data. */
    public void b(Cursor cursor) {
        Cursor old = c;
        if (cursor == old) {
            return;
        }
        if (old != null && observer != null) {
            old.unregisterContentObserver(observer);
        }
        c = cursor;
        a = cursor != null;
        if (cursor != null && observer != null) {
            cursor.registerContentObserver(observer);
        }
        if (old != null) {
            old.close();
        }
    }
}
