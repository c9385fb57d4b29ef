package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

/** A call queued for a client's connection; type tells what kind of call it is. */
public abstract class QueuedApiCall {
    public final int type;

    protected QueuedApiCall(int type) {
        this.type = type;
    }

    /** Told when the tracker sees the call complete. */
    public abstract void onCompletion(CallTracker tracker, boolean flag);

    /** The call failed with status. */
    public abstract void onStatus(Status status);

    public abstract void onException(Exception e);

    /** The features the call needs from the client, or null for none. */
    public abstract ApiFeature[] getFeatures(ClientConnection client);

    public abstract boolean isAvailable(ClientConnection client);

    public abstract void runTask(ClientConnection client) throws DeadObjectException;
}
