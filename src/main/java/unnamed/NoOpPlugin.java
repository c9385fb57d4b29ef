/*
 * Engine listener whose attach and detach callbacks do nothing and, being final, cannot be
 * overridden.
 */
package unnamed;

public class NoOpPlugin implements EngineListener {
    @Override public final void onAttachedToEngine(FlutterPluginBinding binding) {}
    @Override public final void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
