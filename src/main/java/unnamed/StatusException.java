package unnamed;

import com.google.android.gms.common.api.Status;

/** A failed API call's status as an exception. */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }
}
