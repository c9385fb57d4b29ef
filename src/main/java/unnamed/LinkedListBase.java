package unnamed;

/**
 * Told before an entry leaves a linked list, so that a walk over the list can step around it.
 */
public abstract class LinkedListBase {
    public abstract void supportRemove(Node removed);
}
