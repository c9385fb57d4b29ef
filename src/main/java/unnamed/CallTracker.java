package unnamed;

/** Tracks a client's pending calls. */
public final class CallTracker {
}
