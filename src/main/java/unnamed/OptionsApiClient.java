/*
 * Builds an ApiClient whose options are typed as ClientOptions, forwarding all six constructor
 * arguments unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A client built with ClientOptions. */
public final class OptionsApiClient extends ApiClient {
    public OptionsApiClient(Context context, Looper looper, ClientConfig settings,
            ClientOptions options, ClientConnection connection, ClientConnection failureConnection) {
        super(context, looper, settings, options, connection, failureConnection);
    }
}
