package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import unnamed.AsyncLoader;

/**
 * Stand-in for appcompat's SearchView (Google's Maven only, and here in the app's shrunk form):
 * suggestionsAdapter is its suggestions adapter, updateFocusedState() refreshes its drawable state
 * from its focus.
 */
public class SearchView extends LinearLayout {
    public AsyncLoader suggestionsAdapter;

    public SearchView(Context context) {
        super(context);
    }

    public void updateFocusedState() {
        Drawable background = getBackground();
        if (background != null) {
            background.setState(hasFocus() ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        }
        invalidate();
    }
}
