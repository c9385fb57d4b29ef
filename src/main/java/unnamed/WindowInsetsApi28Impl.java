/*
 * Extends the platform insets wrapper with display cutout access. Reading wraps the platform
 * cutout in CutoutCompat, and consuming returns a new InsetsSnapshot of the consumed platform
 * insets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

/** Insets implementation that also exposes and consumes the display cutout. */
public class WindowInsetsApi28Impl extends PlatformInsetsImpl {
    public WindowInsetsApi28Impl(InsetsSnapshot rootWindowInsets, WindowInsets insets) {
        super(rootWindowInsets, insets);
    }

    @Override
    public InsetsSnapshot consumeDisplayCutout() {
        return InsetsSnapshot.of(platformInsets.consumeDisplayCutout(), null);
    }

    @Override
    public CutoutCompat getDisplayCutout() {
        DisplayCutout displayCutout = platformInsets.getDisplayCutout();
        // Null when the platform reports no cutout.
        return displayCutout == null ? null : new CutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Subclass instances pass this check, and the fields compared are read through the base
        // type.
        if (!(o instanceof WindowInsetsApi28Impl)) return false;
        BaseInsetsImpl that = (WindowInsetsApi28Impl) o;
        return Objects.equals(platformInsets, that.platformInsets)
                && Objects.equals(rootState, that.rootState)
                && BaseInsetsImpl.statesEqual(extraState, that.extraState);
    }

    @Override
    public int hashCode() {
        // Equal objects share equal platformInsets, so hashing that field alone stays consistent
        // with equals.
        return platformInsets.hashCode();
    }
}
