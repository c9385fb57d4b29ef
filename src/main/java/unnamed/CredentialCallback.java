package unnamed;

/**
 * Gets the answer to a credential request: the ID token, or the error's type and message.
 */
public interface CredentialCallback {
    void onResult(String idToken);

    void onError(String type, String message);
}
