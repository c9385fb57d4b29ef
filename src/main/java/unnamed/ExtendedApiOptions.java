package unnamed;

/** The options ClientFactory expects for its client of this kind. */
public final class ExtendedApiOptions {
}
