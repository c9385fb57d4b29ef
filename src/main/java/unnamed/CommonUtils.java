package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

/**
 * Small helpers the activities and handlers share.
 */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Closes the stream after a failure; an error while closing is attached to that failure. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) return;
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    /** Secure windows are kept out of screenshots, screen recording and the recents preview. */
    public static void setSecureWindow(Activity activity, boolean secure) {
        if (secure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
