package unnamed;

/**
 * Told when a renderer starts and stops showing Flutter UI.
 */
public interface UiDisplayListener {
    void onSurfaceCreated();

    void onSurfaceDestroyed();
}
