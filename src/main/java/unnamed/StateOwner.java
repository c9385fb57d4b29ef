package unnamed;

/**
 * Something whose current state an operation may depend on.
 */
public interface StateOwner {
    StateValue currentState();
}
