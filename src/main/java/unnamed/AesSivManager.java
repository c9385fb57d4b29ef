package unnamed;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.subtle.AesSiv;

/**
 * The AES-SIV key type: its primitive constructor, and by kind its key creator (0), key deriver (1)
 * and key manager (2), all filed under {@link #TYPE_URL} or AesSivParameters.
 */
public final class AesSivManager {
    public static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.AesSivKey";

    public static final PrimitiveRegistry.Constructor CONSTRUCTOR = new PrimitiveRegistry.Constructor(
            AesSivKey.class, DeterministicAead.class, key -> new AesSiv(((AesSivKey) key).keyBytes));
    public static final AesSivManager CREATOR = new AesSivManager(0);
    public static final AesSivManager DERIVER = new AesSivManager(1);
    public static final AesSivManager MANAGER = new AesSivManager(2);

    public final int kind;
    public final String typeUrl = TYPE_URL;

    private AesSivManager(int kind) {
        this.kind = kind;
    }

    /** The manager's primitive for a key's material. */
    public DeterministicAead getPrimitive(byte[] keyBytes) throws GeneralSecurityException {
        return new AesSiv(keyBytes);
    }
}
