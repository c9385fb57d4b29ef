package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Bundle;

/** The sign-in API's client; its options are the sign-in extras. */
public final class SignInApiClient extends ApiClient {
    public SignInApiClient(Context context, Looper looper, ClientConfig settings,
            Bundle extras, ConnectionCallback callbacks, ConnectionFailureCallback failureCallback) {
        super(context, looper, settings, extras, callbacks, failureCallback);
    }
}
