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
				// Requeries only when loader.b is set and the cursor is still open. The result of
				// requery is stored in loader.a.
				if(loader.b) {
					Cursor cursor = loader.c;
					if(cursor != null && !cursor.isClosed()) {
						loader.a = loader.c.requery();
					}
				}
				return;
			default:
				super.onChange(selfChange);
				SearchViewController controller = (SearchViewController)target;
				// Kind 1 calls d() only once controller.o is set.
				if(controller.o != null) {
					controller.d();
				}
				return;
		}
	}
}
