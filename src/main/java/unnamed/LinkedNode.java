package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a doubly linked list. Its next field holds the next node, or a LinkOperation while
 * one is linking there.
 */
public class LinkedNode {
    public static final AtomicReferenceFieldUpdater<LinkedNode, Object> NEXT =
            AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "next");

    public volatile Object next;
    public volatile LinkedNode prev;

    /** Completes adding this node in front of next. */
    public final void finishLink(LinkedNode next) {
        this.next = next;
        next.prev = this;
    }
}
