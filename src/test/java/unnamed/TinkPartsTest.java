/*
 * Checks AES-SIV registration with and without FIPS-only mode, and ChaCha20Poly1305 parameter
 * equality. The registries are shared singletons, so the FIPS test clears them before registering.
 * The After hook turns FIPS-only mode off again so that other tests register normally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters.Variant;
import com.google.crypto.tink.subtle.AesSiv;

import org.junit.After;
import org.junit.Test;

public class TinkPartsTest {
    private static final PrimitiveRegistry PRIMITIVES = PrimitiveRegistry.INSTANCE;

    @After
    public void fipsOff() {
        FipsMode.setOnlyFips(false);
    }

    @Test
    public void registersBothTemplatesAndTheAesSivPrimitive() throws Exception {
        AesSivRegistration.register();
        // Registration adds two templates, AES256_SIV with an id requirement and AES256_SIV_RAW
        // without one.
        AesSivParameters raw = (AesSivParameters) TemplateRegistry.INSTANCE.templates.get("AES256_SIV_RAW");
        assertTrue(((AesSivParameters) TemplateRegistry.INSTANCE.templates.get("AES256_SIV")).hasIdRequirement());
        assertEquals(64, raw.keySize);
        assertFalse(raw.hasIdRequirement());

        // The legacy constructor, through the AES-SIV key manager; a 48-byte key is refused.
        assertTrue(PRIMITIVES.getPrimitive(new SecretKeySpec(new byte[64], AesSivManager.TYPE_URL),
                DeterministicAead.class) instanceof AesSiv);
        assertThrows(GeneralSecurityException.class, () -> PRIMITIVES.getPrimitive(
                new AesSivKey(raw, new byte[48]), DeterministicAead.class));
    }

    @Test
    public void fipsOnlyRegistersTheWrapperAndConstructorAlone() throws Exception {
        FipsMode.setOnlyFips(true);
        // The registries are cleared so that only what register adds in FIPS-only mode is seen.
        TemplateRegistry.INSTANCE.templates.clear();
        ManagerRegistry.INSTANCE.managers.clear();
        PRIMITIVES.wrappers.clear();
        AesSivRegistration.register();
        // Only the wrapper is registered, and no template is.
        assertSame(PrimitiveSetup.WRAPPER, PRIMITIVES.wrappers.get(DeterministicAead.class));
        assertTrue(TemplateRegistry.INSTANCE.templates.isEmpty());
        // The legacy-key constructor is there, but finds no AES-SIV key manager.
        assertThrows(GeneralSecurityException.class, () -> PRIMITIVES.getPrimitive(
                new SecretKeySpec(new byte[64], AesSivManager.TYPE_URL), DeterministicAead.class));
    }

    @Test
    public void chaChaParametersEqualByVariantAndOnlyNoPrefixHasNoId() {
        ChaCha20Poly1305Parameters tink = new ChaCha20Poly1305Parameters(Variant.TINK);
        ChaCha20Poly1305Parameters noPrefix = new ChaCha20Poly1305Parameters(Variant.NO_PREFIX);
        // Equality depends on the variant alone.
        assertEquals(tink, new ChaCha20Poly1305Parameters(Variant.TINK));
        assertNotEquals(tink, noPrefix);
        // The TINK variant prefixes its output with a key id, so it needs one, and NO_PREFIX does
        // not.
        assertTrue(tink.hasIdRequirement());
        assertFalse(noPrefix.hasIdRequirement());
    }
}
