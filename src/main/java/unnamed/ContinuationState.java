/*
 * Conditional link step for a lock-free node list. linkNext swings a node's NEXT pointer from this
 * operation to either the queued next node or the pending node. tryAcquire succeeds only while the
 * owner's state is still the expected one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Link operation that is only allowed while {@link #future} still reports {@link #expected}. */
public final class ContinuationState extends LinkOperation {
    public final StateOwner future;
    public final StateValue expected;

    public final QueuedNode next;

    public PendingNode pending;

    public ContinuationState(QueuedNode next, StateOwner future, StateValue expected) {
        super();
        this.future = future;
        this.expected = expected;
        this.next = next;
    }

    @Override
    public final void linkNext(Object node, Object next) {
        LinkedNode currentNode = (LinkedNode) node;
        // A null second argument links the queued node and then calls finishLink with pending;
        // otherwise pending is linked directly.
        boolean explicitlyLinkFirst = next == null;
        LinkedNode s = this.next;
        LinkedNode targetNext = explicitlyLinkFirst ? s : pending;
        if (targetNext != null) {
            AtomicReferenceFieldUpdater updater = LinkedNode.NEXT;
            do {
                if (updater.compareAndSet(currentNode, this, targetNext)) {
                    if (explicitlyLinkFirst) {
                        PendingNode targetPending = this.pending;
                        targetPending.getClass();
                        s.finishLink(targetPending);
                    }
                    return;
                }
            } while (updater.get(currentNode) == this);
        }
    }

    @Override
    public final OpResult tryAcquire(Object object) {
        StateValue actualState = this.future.currentState();
        // Compares by identity; null means success.
        return actualState==expected ? null : ApiClientBuilder.FAILURE;
    }

}
