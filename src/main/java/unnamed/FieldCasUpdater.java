/*
 * Compare-and-set on a future's listeners, value and waiters fields is done inside a synchronized
 * block on that future. Each of the three swaps compares by reference, writes only on a match and
 * returns whether it wrote. Waiter links and threads are set by plain field writes with no lock.
 */
package unnamed;

// Performs the future's atomic field updates by locking on the future itself.
public final class FieldCasUpdater extends AtomicUpdater {

    /**
     * On a match this always installs ListenerNode.TOMBSTONE, because the caller passes no
     * replacement node.
     */
    @Override
    public final boolean casListeners(FutureBase future, ListenerNode expected) {
        synchronized (future) {
            if (future.listeners != expected) {
                return false;
            }
            future.listeners = ListenerNode.TOMBSTONE;
        }
        return true;
    }

    @Override
    public final boolean casValue(FutureBase future, Object expected, Object value) {
        synchronized (future) {
            if (future.value != expected) {
                return false;
            }
            future.value = value;
        }
        return true;
    }

    @Override
    public final boolean casWaiters(FutureBase future, Waiter expected, Waiter next) {
        synchronized (future) {
            if (future.waiters != expected) {
                return false;
            }
            future.waiters = next;
        }
        return true;
    }

    @Override
    public final void setNextWaiter(Waiter waiter, Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }
}
