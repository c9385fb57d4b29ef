/*
 * Holds a tint list and a tint mode, with flags that record whether each one has been set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public boolean hasTintList;
    public boolean hasTintMode;
}
