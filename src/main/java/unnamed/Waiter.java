package unnamed;

/** A thread waiting on a future, linked to the next waiter. */
public final class Waiter {
    public volatile Thread thread = Thread.currentThread();
    public volatile Waiter next;
}
