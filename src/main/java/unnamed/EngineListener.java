package unnamed;

/**
 * A plugin, told when it is attached to an engine and detached from it.
 */
public interface EngineListener {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);
}
