package unnamed;

import java.util.List;

/**
 * A credential request: the options (IdTokenOption) the providers may answer.
 */
public final class CredentialRequest {
    public final List<Object> credentialOptions;

    public CredentialRequest(List<Object> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }
}
