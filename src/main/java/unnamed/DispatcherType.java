package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * A dispatcher that runs work on a Handler's thread. immediateDispatcher is its immediate twin,
 * which runs work at once when called on that thread.
 */
public final class DispatcherType implements Executor {
    public final Handler handler;
    public final boolean immediate;
    public final DispatcherType immediateDispatcher;

    public DispatcherType(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
        this.immediateDispatcher = immediate ? this : new DispatcherType(handler, true);
    }

    @Override
    public void execute(Runnable task) {
        if (immediate && Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
