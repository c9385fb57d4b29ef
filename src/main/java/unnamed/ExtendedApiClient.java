/*
 * Builds an ApiClient whose options are typed as ExtendedApiOptions, passing every constructor
 * argument unchanged to ApiClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A client built with ExtendedApiOptions. */
public final class ExtendedApiClient extends ApiClient {
    public ExtendedApiClient(Context context, Looper looper, ClientConfig settings,
            ExtendedApiOptions options, ClientConnection connection, ClientConnection failureConnection) {
        super(context, looper, settings, options, connection, failureConnection);
    }
}
