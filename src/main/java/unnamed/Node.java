package unnamed;

/**
 * An entry of a doubly linked list.
 */
public class Node {
    public Node next;
    public Node previous;
}
