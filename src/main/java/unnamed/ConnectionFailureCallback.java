package unnamed;

/** Told when a client fails to connect. */
public interface ConnectionFailureCallback {
}
