package unnamed;

// Performs the future's atomic field updates by locking on the future itself.
public final class FieldCasUpdater extends AtomicUpdater {

    @Override
    public final boolean casHead(FutureBase o, ListenerNode expected) {
        ListenerNode tombstone = ListenerNode.TOMBSTONE;
        synchronized (o) {
            if (o.listeners != expected) {
                return false;
            }
            o.listeners = tombstone;
        }
        return true;
    }

    @Override
    public final boolean casValue(FutureBase o, Object expected, Object val) {
        synchronized (o) {
            if (o.value != expected) {
                return false;
            }
            o.value = val;
        }
        return true;
    }

    @Override
    public final boolean casNext(FutureBase o, Waiter expected, Waiter next) {
        synchronized (o) {
            if (o.waiters != expected) {
                return false;
            }
            o.waiters = next;
        }
        return true;
    }

    @Override
    public final void setNextWaiter(Waiter n, Waiter by) {
        n.next = by;
    }

    @Override
    public final void setThread(Waiter n, Thread t) {
        n.thread = t;
    }
}
