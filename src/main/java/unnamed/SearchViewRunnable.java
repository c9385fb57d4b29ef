package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
	public final int action;
	public final SearchView searchView;

	public SearchViewRunnable(SearchView searchView, int action) {
		this.action = action;
		this.searchView = searchView;
	}

	/**
	 * Action 0 calls searchView.updateFocusedState(). Any other action calls the loader's
	 * changeCursor(null), and only when that loader is a CursorLoader.
	 */
	public final void run() {
		switch(action) {
			case 0:
				searchView.updateFocusedState();
				return;
			default:
				AsyncLoader loader = searchView.suggestionsAdapter;
				if(loader instanceof CursorLoader) {
					loader.changeCursor(null);
				}
		}
	}

}
