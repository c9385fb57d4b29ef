/*
 * Contract for objects that attach to a Flutter renderer, detach from it, and pause.
 */
package unnamed;

public interface RenderListener {
    void attachToRenderer(io.flutter.embedding.engine.renderer.FlutterRenderer renderer);
    void detach();
    void pause();
}
