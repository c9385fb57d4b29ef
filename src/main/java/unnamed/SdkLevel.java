package unnamed;

import android.os.Build;

/**
 * The API level the app runs on.
 */
public final class SdkLevel {
    public static final int value = Build.VERSION.SDK_INT;

    private SdkLevel() {}
}
