package unnamed;

/**
 * Both callbacks do nothing, and because they are final, subclasses cannot change that.
 */
public class NoOpPlugin implements EngineListener {
    @Override public final void onAttachedToEngine(EngineBinding binding) {}
    @Override public final void onDetachedFromEngine(EngineBinding binding) {}
}
