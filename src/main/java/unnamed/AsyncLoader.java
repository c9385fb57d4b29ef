package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;

/**
 * The data of a cursor-backed adapter: autoRequery tells whether a content change requeries the
 * cursor (through observer, which follows each cursor it holds).
 */
public class AsyncLoader {
    public boolean dataValid;
    public boolean autoRequery;
    public Cursor cursor;
    public ContentObserver observer;

    /** Swaps in cursor and closes the one before it; null leaves no data. */
    public void changeCursor(Cursor cursor) {
        Cursor old = this.cursor;
        if (cursor == old) {
            return;
        }
        if (old != null && observer != null) {
            old.unregisterContentObserver(observer);
        }
        this.cursor = cursor;
        dataValid = cursor != null;
        if (cursor != null && observer != null) {
            cursor.registerContentObserver(observer);
        }
        if (old != null) {
            old.close();
        }
    }
}
