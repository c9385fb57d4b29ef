package unnamed;

/**
 * An operation placed in a node's next field: tryAcquire decides it (null to go ahead, else the
 * reason not to), linkNext then replaces it in the node by what the decision links.
 */
public abstract class LinkOperation {
    public abstract void linkNext(Object node, Object next);

    public abstract OpResult tryAcquire(Object node);

    /** Decides and completes the operation placed in node; returns the decision. */
    public final OpResult perform(Object node) {
        OpResult decision = tryAcquire(node);
        linkNext(node, decision);
        return decision;
    }
}
