/*
 * Keeps one shared main-looper dispatcher, built when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread dispatcher.
 */
public final class SchedulerHolder {
    public static final DispatcherType MAIN = new DispatcherType(new Handler(Looper.getMainLooper()), false);

    /**
     * Not instantiable.
     */
    private SchedulerHolder() {}
}
