/*
 * Holds an Activity alongside a pending MethodResult callback and CancellationSignal, both set
 * after construction.
 */
package unnamed;

import android.app.Activity;
import android.os.CancellationSignal;

public final class CancellableActivityState {
    public final Activity activity;
    public MethodResult callback;
    public CancellationSignal cancellationSignal;

    public CancellableActivityState(Activity activity) {
        this.activity = activity;
    }
}
