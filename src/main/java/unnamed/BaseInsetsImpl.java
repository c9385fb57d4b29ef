package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * What an InsetsSnapshot holds: the platform insets, the root insets that came with them
 * (rootState) and the window's system-UI visibility (extraState).
 */
public abstract class BaseInsetsImpl {
    private static final int BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    public final WindowInsets platformInsets;
    public final InsetsSnapshot rootState;
    public int extraState;

    protected BaseInsetsImpl(InsetsSnapshot rootState, WindowInsets platformInsets) {
        this.rootState = rootState;
        this.platformInsets = platformInsets;
    }

    /** System-UI visibilities are equal when they hide the same bars. */
    public static boolean statesEqual(int visibility, int otherVisibility) {
        return (visibility & BARS) == (otherVisibility & BARS);
    }
}
