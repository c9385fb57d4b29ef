package unnamed;

/**
 * The node that followed where a LinkOperation adds: the added node links in front of it, or, if
 * the operation fails, it is linked back.
 */
public class PendingNode extends LinkedNode {
}
