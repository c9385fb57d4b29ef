package unnamed;

import android.view.DisplayCutout;

/**
 * A display cutout the insets report.
 */
public final class CutoutCompat {
    public final DisplayCutout cutout;

    public CutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }
}
