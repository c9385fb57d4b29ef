package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.xasri.praxis.R;

/**
 * Below API 30, hands the insets a view receives to the insets-animation listener the view keeps
 * under tag_window_insets_animation_callback, which the framework does not tell there.
 */
public final class InsetsTracker {
    private InsetsTracker() {}

    public static void track(WindowInsets insets, View view) {
        View.OnApplyWindowInsetsListener callback =
                (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (callback != null) {
            callback.onApplyWindowInsets(view, insets);
        }
    }
}
