package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * A WindowInsets as a view received it, with the root insets and system-UI visibility of the
 * view's window at that time. Snapshots with equal insets and state are equal.
 */
public final class InsetsSnapshot {
    public final PlatformInsetsImpl impl;

    InsetsSnapshot(PlatformInsetsImpl impl) {
        this.impl = impl;
    }

    /** Snapshots insets; view, if attached, gives the root insets and system-UI visibility. */
    public static InsetsSnapshot of(WindowInsets insets, View view) {
        InsetsSnapshot root = null;
        int visibility = 0;
        if (view != null && view.isAttachedToWindow()) {
            WindowInsets rootInsets = view.getRootWindowInsets();
            if (rootInsets != null && rootInsets != insets) {
                root = of(rootInsets, null);
            }
            visibility = view.getWindowSystemUiVisibility();
        }
        PlatformInsetsImpl impl = Build.VERSION.SDK_INT >= 28
                ? new WindowInsetsApi28Impl(root, insets) : new PlatformInsetsImpl(root, insets);
        impl.extraState = visibility;
        return new InsetsSnapshot(impl);
    }

    public WindowInsets toWindowInsets() {
        return impl.platformInsets;
    }

    public InsetsSnapshot consumeDisplayCutout() {
        return impl.consumeDisplayCutout();
    }

    public CutoutCompat getDisplayCutout() {
        return impl.getDisplayCutout();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InsetsSnapshot && Objects.equals(impl, ((InsetsSnapshot) o).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }
}
