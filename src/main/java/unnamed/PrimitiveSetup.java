package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import com.google.crypto.tink.DeterministicAead;

/**
 * The deterministic AEAD's wrapper and its constructor for legacy keys (key material whose
 * algorithm is the key type URL, made through that type's key manager).
 */
public final class PrimitiveSetup {
    private PrimitiveSetup() {}

    /** A keyset's primitives, primary first, are served by the primary. */
    public static final PrimitiveRegistry.Constructor WRAPPER = new PrimitiveRegistry.Constructor(
            List.class, DeterministicAead.class, primitives -> ((List<?>) primitives).get(0));

    public static final PrimitiveRegistry.Constructor CONSTRUCTOR = new PrimitiveRegistry.Constructor(
            SecretKeySpec.class, DeterministicAead.class, key -> {
                SecretKeySpec legacyKey = (SecretKeySpec) key;
                AesSivManager manager = ManagerRegistry.INSTANCE.managers.get(legacyKey.getAlgorithm());
                if (manager == null) {
                    throw new GeneralSecurityException("No key manager for " + legacyKey.getAlgorithm());
                }
                return manager.getPrimitive(legacyKey.getEncoded());
            });
}
