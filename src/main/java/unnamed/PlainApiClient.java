/*
 * Wraps ApiClient for an API without options, forwarding every argument except the options, which
 * it passes as null.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A client of an API without options. */
public final class PlainApiClient extends ApiClient {
    public PlainApiClient(Context context, Looper looper, ClientConfig settings,
            ClientConnection connection, ClientConnection failureConnection) {
        super(context, looper, settings, null, connection, failureConnection);
    }
}
