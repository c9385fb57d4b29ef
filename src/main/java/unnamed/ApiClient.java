/*
 * Holds the six values a Play services API client was built with, each final and set once by the
 * constructor, so a client never changes after it is made.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A client of a Play services API, as an ApiClientBuilder made it. */
public class ApiClient {
    public final Context context;
    public final Looper looper;
    public final ClientConfig settings;
    public final Object options;
    public final ConnectionCallback callbacks;
    public final ConnectionFailureCallback failureCallback;

    /**
     * Stores every argument as given, without checks, so any of them may be null.
     */
    public ApiClient(Context context, Looper looper, ClientConfig settings, Object options,
            ConnectionCallback callbacks, ConnectionFailureCallback failureCallback) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
        this.options = options;
        this.callbacks = callbacks;
        this.failureCallback = failureCallback;
    }
}
