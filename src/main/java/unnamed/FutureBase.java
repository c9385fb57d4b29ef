package unnamed;

/** A future's state: its value, its listeners and the threads waiting on it. */
public abstract class FutureBase {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile Waiter waiters;
}
