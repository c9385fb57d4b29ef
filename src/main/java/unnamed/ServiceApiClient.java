/*
 * An ApiClient that also records which service it targets and a flags value. Unlike the sign-in
 * client, it passes no options bundle to its superclass.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A client of the service with the given ID. */
public final class ServiceApiClient extends ApiClient {
    public final int serviceId;
    public final int flags;

    public ServiceApiClient(Context context, Looper looper, int serviceId, ClientConfig settings,
            ConnectionCallback callbacks, ConnectionFailureCallback failureCallback, int flags) {
        // Null fills the superclass's extras argument.
        super(context, looper, settings, null, callbacks, failureCallback);
        this.serviceId = serviceId;
        this.flags = flags;
    }
}
