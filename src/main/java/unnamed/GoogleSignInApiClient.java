/*
 * Builds the ApiClient for Google sign-in, with its options typed as GoogleSignInOptions, passing
 * all six constructor arguments unchanged to the ApiClient constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** The Google sign-in API's client. */
public final class GoogleSignInApiClient extends ApiClient {
    public GoogleSignInApiClient(Context context, Looper looper, ClientConfig settings,
            GoogleSignInOptions options, ClientConnection connection, ClientConnection failureConnection) {
        super(context, looper, settings, options, connection, failureConnection);
    }
}
