package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A future: an Incomplete while it runs, then its value, or a CompletedExceptionally for a failure.
 * Completion handlers run once, when it completes.
 */
public abstract class AbstractFuture implements StateOwner {
    private Object state;

    protected AbstractFuture(boolean active) {
        this.state = new Incomplete(active);
    }

    /** The current state. */
    public final synchronized Object getState() {
        return state;
    }

    @Override
    public final StateValue currentState() {
        Object current = getState();
        return current instanceof StateValue ? (StateValue) current : null;
    }

    /**
     * Starts a future created inactive, if expected is still its state: 1 when this started it, 0
     * when it had started or completed, -1 when the state changed and must be read again.
     */
    public final synchronized int startInternal(Object expected) {
        if (state != expected) {
            return -1;
        }
        if (!(expected instanceof Incomplete) || ((Incomplete) expected).active) {
            return 0;
        }
        ((Incomplete) expected).active = true;
        return 1;
    }

    /** Completes with value (a CompletedExceptionally for a failure); false if already complete. */
    public final boolean complete(Object value) {
        List<ChildHandleFactory> handlers;
        synchronized (this) {
            if (!(state instanceof Incomplete)) {
                return false;
            }
            handlers = new ArrayList<>(((Incomplete) state).handlers);
            state = value;
        }
        for (ChildHandleFactory handler : handlers) {
            handler.invoke(value);
        }
        return true;
    }

    /** Runs handler on completion, or at once if complete; the handle withdraws a waiting one. */
    final DisposeHandle invokeOnCompletion(ChildHandleFactory handler) {
        Object current;
        synchronized (this) {
            current = state;
            if (current instanceof Incomplete) {
                List<ChildHandleFactory> handlers = ((Incomplete) current).handlers;
                handlers.add(handler);
                return () -> {
                    synchronized (this) {
                        handlers.remove(handler);
                    }
                };
            }
        }
        handler.invoke(current);
        return () -> {};
    }
}
