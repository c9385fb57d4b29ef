package unnamed;

/**
 * A node that a LinkOperation adds to a list.
 */
public class QueuedNode extends LinkedNode {
}
