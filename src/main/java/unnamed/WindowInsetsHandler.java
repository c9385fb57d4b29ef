/*
 * Converts each window insets pass for a view into a snapshot, passes it to a listener, and
 * returns the listener's result as WindowInsets. The last snapshot is kept so that older platforms
 * can tell repeats from real changes.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsListener listener;
    public InsetsSnapshot lastInsets;

    public WindowInsetsHandler(View view, InsetsListener listener) {
        super();
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View target, WindowInsets insets) {
        InsetsSnapshot snapshot = InsetsSnapshot.of(insets, target);
        // Before Android 11 (API 30), an unchanged snapshot is passed to the listener without
        // updating lastInsets or asking for another insets pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            InsetsTracker.track(insets, this.view);
            if (snapshot.equals(this.lastInsets)) {
                snapshot = this.listener.onApply(snapshot);
                return snapshot.toWindowInsets();
            }
        }

        // A changed snapshot, or any snapshot on API 30 and later, is stored before the listener
        // runs.
        this.lastInsets = snapshot;
        snapshot = this.listener.onApply(snapshot);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return snapshot.toWindowInsets();
        } else {
            // Only below API 30 does a changed snapshot also request a new insets pass on the
            // target view.
            WindowInsetsUtils.requestInsets(target);
            return snapshot.toWindowInsets();
        }
    }
}
