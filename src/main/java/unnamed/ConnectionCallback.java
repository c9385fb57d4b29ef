package unnamed;

/** Told when a client connects. */
public interface ConnectionCallback {
}
