package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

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

    public static Set<String> setOf(String[] values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }

    /** Present while child mode is on: leaving it for adult mode then needs the parent's approval. */
    public static File adultApprovalFile(Context context) {
        return new File(context.getFilesDir(), "family-active");
    }

    /** The adult profile is chosen: family status reports the profile as configured. */
    public static void markAdultMode(Context context) {
        try {
            new File(context.getFilesDir(), "family-profile-selected").createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
