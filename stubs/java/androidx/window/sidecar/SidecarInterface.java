package androidx.window.sidecar;

/**
 * Stand-in for androidx.window.sidecar.SidecarInterface, the window-sidecar API a device vendor
 * ships on the device (no repository serves it). The app calls none of its members.
 */
public interface SidecarInterface {
}
