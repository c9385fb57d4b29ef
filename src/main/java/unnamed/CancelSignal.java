package unnamed;

/**
 * Tells a starting effect that its operation may be cancelled.
 */
public final class CancelSignal {
}
