package unnamed;

import android.view.View;

/**
 * Tells whether a view passes the filter.
 */
public interface ViewFilter {
    boolean matches(View view);
}
