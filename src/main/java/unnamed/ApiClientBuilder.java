package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builds API clients by type. A subclass overrides the form its types use; createClient hands
 * anything else to createClientWithCallbacks, which refuses.
 */
public abstract class ApiClientBuilder {
    /** The failed outcome of an atomic step. */
    public static final OpResult FAILURE = new OpResult("FAILURE");

    public ApiClient createClient(Context context, Looper looper, ClientConfig clientSettings, Object apiOptions,
            ConnectionCallback callbacks, ConnectionFailureCallback failureCallback) {
        return createClientWithCallbacks(context, looper, clientSettings, apiOptions,
                (ClientConnection) callbacks, (ClientConnection) failureCallback);
    }

    public ApiClient createClientWithCallbacks(Context context, Looper looper, ClientConfig clientSettings,
            Object apiOptions, ClientConnection connection, ClientConnection failureConnection) {
        throw new UnsupportedOperationException("createClient must be implemented");
    }
}
