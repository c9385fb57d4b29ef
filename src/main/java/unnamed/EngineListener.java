package unnamed;

/**
 * A plugin, told when it is attached to an engine and detached from it.
 */
public interface EngineListener {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
