package unnamed;

/**
 * An entry of a doubly linked list: i is the next entry, j the previous one.
 */
public class Node {
    public Node i;
    public Node j;
}
