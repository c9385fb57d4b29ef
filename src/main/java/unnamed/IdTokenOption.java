package unnamed;

/**
 * Asks the Google credential provider for an ID token for the app's server client id, bound to a nonce.
 */
public final class IdTokenOption {
    public final String serverClientId;
    public final String nonce;

    public IdTokenOption(String serverClientId, String nonce) {
        this.serverClientId = serverClientId;
        this.nonce = nonce;
    }
}
