package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class DataChangeObserver extends ContentObserver {
	public final int kind;
	public final Object obj;

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one.
	 */
	public DataChangeObserver(CursorLoader loader) {
		super(new Handler());
		kind = 0;
		obj = loader;
	}

	public DataChangeObserver(SearchViewController controller, Handler handler) {
		super(handler);
		kind = 1;
		obj = controller;
	}

	public final boolean deliverSelfNotifications() {
		switch(this.kind) {
			case 0:
				return true;
			default:
				return true;
		}
	}

	public final void onChange(boolean selfChange) {
		int kind = this.kind;
		Object target = obj;
		switch(kind) {
			case 0:
				AsyncLoader loader = (CursorLoader)target;
				// Requeries only when loader.autoRequery is set and the cursor is still open. The
				// result of requery is stored in loader.dataValid.
				if(loader.autoRequery) {
					Cursor cursor = loader.cursor;
					if(cursor != null && !cursor.isClosed()) {
						loader.dataValid = loader.cursor.requery();
					}
				}
				return;
			default:
				super.onChange(selfChange);
				SearchViewController controller = (SearchViewController)target;
				// Kind 1 calls sendUserSettingsToFlutter() only once controller.flutterJNI is set.
				if(controller.flutterJNI != null) {
					controller.sendUserSettingsToFlutter();
				}
				return;
		}
	}
}
