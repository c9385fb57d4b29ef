/*
 * Static helpers for the window sidecar: one fetches its implementation for the application
 * context, the other parses the vendor's API version string.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.window.sidecar.SidecarInterface;
import androidx.window.sidecar.SidecarProvider;

public abstract class SidecarUtils {

    /** Gets implementation of {@link SidecarInterface} */
    public static SidecarInterface getSidecar(Context context) {
        Context application = context.getApplicationContext();
        return SidecarProvider.getSidecarImpl(application);
    }

    /** Gets the vendor implementation version */
    public static ApiVersion getSidecarVersion() {
        try {
            // Null when the vendor string is null or empty, when the sidecar classes are missing
            // at runtime (NoClassDefFoundError), or when the provider throws
            // UnsupportedOperationException.
            String apiVersion = SidecarProvider.getApiVersion();

            if (!TextUtils.isEmpty(apiVersion)) {
                return IntrinsicsHelper.parseVersion(apiVersion);
            }
        } catch (NoClassDefFoundError | UnsupportedOperationException ignore) {
            return null;
        }
        return null;
    }
}
