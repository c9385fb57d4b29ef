/*
 * Builds an ApiClient subclass chosen by the integer clientType fixed at construction. Two entry
 * points split the types: createClient handles 0, 1, 3, 6 and 7 with connection callbacks, and
 * createClientWithCallbacks handles 2, 4 and 5 with ClientConnection objects. Any other type on
 * either path falls back to the ApiClientBuilder implementation. Each branch casts the untyped
 * apiOptions, and sometimes the callbacks, to the type its client needs, so a mismatched argument
 * fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class ClientFactory extends ApiClientBuilder {
    /**
     * Selects the branch in both factory methods; it cannot change after construction, so one
     * factory always builds the same kind of client.
     */
    public final int clientType;

    public ClientFactory(int clientType) {
        super();
        this.clientType = clientType;
    }

    @Override
    public ApiClient createClient(
            Context context,
            Looper looper,
            ClientConfig clientSettings,
            Object apiOptions,
            ConnectionCallback callbacks,
            ConnectionFailureCallback failureCallback) {
        switch (this.clientType) {
            case 0: {
                SignInApiOptions signInApiOptions = (SignInApiOptions) apiOptions;
                // Fails with NullPointerException before the bundle is built when clientSettings
                // is null.
                clientSettings.getClass();
                Integer sessionId = clientSettings.sessionId;
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", null);
                // The session id key is written only when the settings carry one, so a null id
                // leaves the key absent rather than storing a value.
                if (sessionId != null) {
                    bundle.putInt("com.google.android.gms.common.internal.ClientSettings.sessionId", sessionId);
                }

                // The remaining sign-in extras are fixed: no offline access, ID token, server
                // client id, hosted domain or log session, and prompt mode on for auth codes.
                bundle.putBoolean("com.google.android.gms.signin.internal.offlineAccessRequested", false);
                bundle.putBoolean("com.google.android.gms.signin.internal.idTokenRequested", false);
                bundle.putString("com.google.android.gms.signin.internal.serverClientId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode", true);
                bundle.putBoolean("com.google.android.gms.signin.internal.forceCodeForRefreshToken", false);
                bundle.putString("com.google.android.gms.signin.internal.hostedDomain", null);
                bundle.putString("com.google.android.gms.signin.internal.logSessionId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.waitForAccessTokenRefresh", false);
                return new SignInApiClient(context, looper, clientSettings, bundle, callbacks, failureCallback);
            }
            case 1: {
                apiOptions.getClass();
                throw new ClassCastException();
            }
            case 3:
                // Both callback arguments are cast to ClientConnection, so the objects passed in
                // must also implement that type.
                return new OptionsApiClient(context, looper, clientSettings, (ClientOptions) apiOptions, (ClientConnection) callbacks, (ClientConnection) failureCallback);
            case 6: {
                GoogleSignInOptions signInOptions = (GoogleSignInOptions) apiOptions;
                return new GoogleSignInApiClient(context, looper, clientSettings, signInOptions, (ClientConnection) callbacks, (ClientConnection) failureCallback);
            }
            case 7: {
                ServiceApiOptions serviceOptions = (ServiceApiOptions) apiOptions;
                return new ServiceApiClient(context, looper, 148, clientSettings, callbacks, failureCallback, 0);
            }
            // Types 2, 4 and 5 also land here, since this method does not handle them.
            default:
                return super.createClient(context, looper, clientSettings, apiOptions, callbacks, failureCallback);
        }
    }

    @Override
    public ApiClient createClientWithCallbacks(
            Context context,
            Looper looper,
            ClientConfig clientSettings,
            Object apiOptions,
            ClientConnection connection,
            ClientConnection failureConnection) {
        switch (this.clientType) {
            case 2: {
                ExtendedApiOptions extendedOptions = (ExtendedApiOptions) apiOptions;
                return new ExtendedApiClient(context, looper, clientSettings, extendedOptions, connection, failureConnection);
            }
            case 4: {
                PlainApiOptions plainOptions = (PlainApiOptions) apiOptions;
                return new PlainApiClient(context, looper, clientSettings, connection, failureConnection);
            }
            case 5: {
                BasicApiOptions basicOptions = (BasicApiOptions) apiOptions;
                return new BasicApiClient(context, looper, clientSettings, connection, failureConnection);
            }
            default:
                // Types 0, 3, 6 and 7 reach the base implementation here as well.
                return super.createClientWithCallbacks(context, looper, clientSettings, apiOptions, connection, failureConnection);
        }
    }
}
