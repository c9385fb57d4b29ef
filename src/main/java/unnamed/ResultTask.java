package unnamed;

import java.util.ArrayDeque;
import java.util.function.Consumer;

/** The result of an asynchronous call: completed once, with a result or an exception. */
public final class ResultTask {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;
    public final ListenerQueue listenerQueue = new ListenerQueue();

    /** Listeners waiting for the task to complete; flush runs and drops them. */
    public static final class ListenerQueue {
        private final ArrayDeque<Consumer<ResultTask>> listeners = new ArrayDeque<>();

        public synchronized void add(Consumer<ResultTask> listener) {
            listeners.add(listener);
        }

        private synchronized Consumer<ResultTask> poll() {
            return listeners.poll();
        }

        public void flush(ResultTask task) {
            for (Consumer<ResultTask> listener; (listener = poll()) != null; ) {
                listener.accept(task);
            }
        }
    }
}
