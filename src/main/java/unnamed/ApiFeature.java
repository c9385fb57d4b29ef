package unnamed;

/** A feature an API call needs from the service. */
public final class ApiFeature {
}
