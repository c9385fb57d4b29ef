package androidx.window.sidecar;

import android.content.Context;

/**
 * Stand-in for androidx.window.sidecar.SidecarProvider, which a device vendor ships on the device
 * (no repository serves it). This stand-in device has no sidecar implementation; the host sets the
 * version it reports in apiVersion, null for a vendor build that does not support the call.
 */
public final class SidecarProvider {
    public static String apiVersion;

    private SidecarProvider() {}

    public static SidecarInterface getSidecarImpl(Context context) {
        return null;
    }

    public static String getApiVersion() {
        if (apiVersion == null) {
            throw new UnsupportedOperationException("getApiVersion");
        }
        return apiVersion;
    }
}
