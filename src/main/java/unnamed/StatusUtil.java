package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class StatusUtil {
    private StatusUtil() {}

    /** Status code of a call that failed across the binder. */
    public static final int REMOTE_EXCEPTION = 19;

    public static Status fromException(RemoteException e) {
        return new Status(REMOTE_EXCEPTION, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }
}
