package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/**
 * Credential Manager: hands a request to the Google credential provider and delivers its answer on
 * the executor. A cancelled request gets no answer.
 */
public final class CredentialClient {
    public final int kind;

    public CredentialClient(int kind) {
        this.kind = kind;
    }

    public void getCredential(Context context, CredentialRequest request, CancellationSignal signal, Executor executor, CredentialCallback callback) {
        IdTokenOption option = (IdTokenOption) request.credentialOptions.get(0);
        executor.execute(() -> {
            if (signal.isCanceled()) return;
            try {
                callback.onResult(GoogleCredentialProvider.issueIdToken(option.serverClientId, option.nonce));
            } catch (IllegalStateException e) {
                callback.onError("no_credential", e.getMessage());
            }
        });
    }
}
