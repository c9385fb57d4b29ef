package unnamed;

import android.database.Cursor;

/**
 * A search view's suggestions: data that requeries its cursor when the content changes.
 */
public class CursorLoader extends AsyncLoader {
    public CursorLoader(Cursor cursor) {
        this.autoRequery = true;
        this.observer = new DataChangeObserver(this);
        changeCursor(cursor);
    }
}
