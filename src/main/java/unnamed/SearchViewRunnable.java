package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
	public final int action;
	public final SearchView searchView;

	public SearchViewRunnable(SearchView searchView, int i) {
		this.action = i;
		this.searchView = searchView;
	}

	/**
	 * Action 0 calls searchView.m(). Any other action calls the loader's b(null), and only when
	 * that loader is a CursorLoader.
	 */
	public final void run() {
		switch(action) {
			case 0:
				searchView.m();
				return;
			default:
				AsyncLoader loader = searchView.U;
				if(loader instanceof CursorLoader) {
					loader.b(null);
				}
		}
	}

}
