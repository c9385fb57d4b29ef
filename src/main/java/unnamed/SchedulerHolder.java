package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a, the main-thread dispatcher.
 */
public final class SchedulerHolder {
    public static final DispatcherType a = new DispatcherType(new Handler(Looper.getMainLooper()), false);

    private SchedulerHolder() {}
}
