package unnamed;

/** Atomic updates of a FutureBase's fields and of its waiters' links. */
public abstract class AtomicUpdater {
    /** Replaces the listeners with the tombstone if they are still expected. */
    public abstract boolean casListeners(FutureBase future, ListenerNode expected);

    public abstract boolean casValue(FutureBase future, Object expected, Object value);

    public abstract boolean casWaiters(FutureBase future, Waiter expected, Waiter next);

    public abstract void setNextWaiter(Waiter waiter, Waiter next);

    public abstract void setThread(Waiter waiter, Thread thread);
}
