package unnamed;

import static org.junit.Assert.*;

import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.spec.SecretKeySpec;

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
        AesSivParameters raw = (AesSivParameters) TemplateRegistry.INSTANCE.templates.get("AES256_SIV_RAW");
        assertTrue(((AesSivParameters) TemplateRegistry.INSTANCE.templates.get("AES256_SIV")).a());
        assertEquals(64, raw.keySize);
        assertFalse(raw.a());

        // RFC 5297 A.1, through getPrimitive as WebViewMethodHandler asks for it.
        HexFormat hex = HexFormat.of();
        byte[] key = hex.parseHex("fffefdfcfbfaf9f8f7f6f5f4f3f2f1f0f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff");
        byte[] ad = hex.parseHex("101112131415161718191a1b1c1d1e1f2021222324252627");
        byte[] plaintext = hex.parseHex("112233445566778899aabbccddee");
        DeterministicAead aead = (DeterministicAead) PRIMITIVES.getPrimitive(
                new AesSivKey(raw, key), DeterministicAead.class);
        assertEquals("85632d07c6e8f37f950acd320a2ecc9340c02b9690c4dc04daef7f6afe5c",
                hex.formatHex(aead.encryptDeterministically(plaintext, ad)));
        assertThrows(GeneralSecurityException.class, () -> PRIMITIVES.getPrimitive(key, DeterministicAead.class));
    }

    @Test
    public void fipsOnlyRegistersTheWrapperAndConstructorAlone() throws Exception {
        FipsMode.setOnlyFips(true);
        TemplateRegistry.INSTANCE.templates.clear();
        ManagerRegistry.INSTANCE.managers.clear();
        PRIMITIVES.wrappers.clear();
        AesSivRegistration.register();
        assertSame(PrimitiveSetup.WRAPPER, PRIMITIVES.wrappers.get(DeterministicAead.class));
        assertTrue(TemplateRegistry.INSTANCE.templates.isEmpty());
        // The legacy-key constructor is there, but finds no AES-SIV key manager.
        assertThrows(GeneralSecurityException.class, () -> PRIMITIVES.getPrimitive(
                new SecretKeySpec(new byte[64], AesSivManager.TYPE_URL), DeterministicAead.class));
    }

    @Test
    public void chaChaParametersEqualByVariantAndOnlyNoPrefixHasNoId() {
        ChaCha20Poly1305Parameters tink = new ChaCha20Poly1305Parameters(ChaCha20Poly1305Variant.f);
        ChaCha20Poly1305Parameters noPrefix = new ChaCha20Poly1305Parameters(ChaCha20Poly1305Variant.h);
        assertEquals(tink, new ChaCha20Poly1305Parameters(ChaCha20Poly1305Variant.f));
        assertNotEquals(tink, noPrefix);
        assertTrue(tink.a());
        assertFalse(noPrefix.a());
    }
}
