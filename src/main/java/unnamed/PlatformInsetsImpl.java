package unnamed;

import android.view.WindowInsets;

/**
 * Insets before API 28, which carry no display cutout.
 */
public class PlatformInsetsImpl extends BaseInsetsImpl {
    public PlatformInsetsImpl(InsetsSnapshot rootWindowInsets, WindowInsets insets) {
        super(rootWindowInsets, insets);
    }

    /** Without a cutout there is nothing to consume: the same insets. */
    public InsetsSnapshot consumeDisplayCutout() {
        return new InsetsSnapshot(this);
    }

    public CutoutCompat getDisplayCutout() {
        return null;
    }
}
