/*
 * Fails a ResultTask once, then runs the listeners waiting on it.
 */
package unnamed;

/** Completes its task; the first completion wins. */
public final class ResultSource {
    public final ResultTask task = new ResultTask();

    public void setException(Exception e) {
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.exception = e;
        }
        // Listeners run outside the lock. A later call returns early and flushes nothing.
        task.listenerQueue.flush(task);
    }
}
