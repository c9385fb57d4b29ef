package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES-SIV deterministic AEAD (RFC 5297) with one associated-data string: the key's first half
 * keys S2V (AES-CMAC), its second half AES-CTR; the output is the 16-byte SIV, then the ciphertext.
 */
public final class DeterministicAead {
    private final SecretKeySpec macKey;
    private final SecretKeySpec ctrKey;

    public DeterministicAead(byte[] key) throws GeneralSecurityException {
        if (key.length != 32 && key.length != 48 && key.length != 64) {
            throw new InvalidKeyException("AES-SIV key size " + key.length);
        }
        int half = key.length / 2;
        macKey = new SecretKeySpec(key, 0, half, "AES");
        ctrKey = new SecretKeySpec(key, half, half, "AES");
    }

    public byte[] encryptDeterministically(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] siv = s2v(associatedData, plaintext);
        byte[] out = Arrays.copyOf(siv, 16 + plaintext.length);
        System.arraycopy(ctr(siv, plaintext, 0), 0, out, 16, plaintext.length);
        return out;
    }

    public byte[] decryptDeterministically(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        if (ciphertext.length < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        byte[] siv = Arrays.copyOf(ciphertext, 16);
        byte[] plaintext = ctr(siv, ciphertext, 16);
        if (!MessageDigest.isEqual(siv, s2v(associatedData, plaintext))) {
            throw new AEADBadTagException("invalid ciphertext");
        }
        return plaintext;
    }

    private byte[] ctr(byte[] siv, byte[] in, int offset) throws GeneralSecurityException {
        byte[] counter = siv.clone();
        // Bits 63 and 31 of the counter are cleared (RFC 5297, 2.6).
        counter[8] &= 0x7f;
        counter[12] &= 0x7f;
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, ctrKey, new IvParameterSpec(counter));
        return cipher.doFinal(in, offset, in.length - offset);
    }

    private byte[] s2v(byte[] associatedData, byte[] plaintext) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, macKey);
        byte[] d = dbl(cmac(aes, new byte[16]));
        xor(d, 0, cmac(aes, associatedData));
        byte[] t;
        if (plaintext.length >= 16) {
            t = plaintext.clone();
            xor(t, t.length - 16, d);
        } else {
            t = dbl(d);
            xor(t, 0, plaintext);
            t[plaintext.length] ^= (byte) 0x80;
        }
        return cmac(aes, t);
    }

    private static byte[] cmac(Cipher aes, byte[] message) throws GeneralSecurityException {
        byte[] subkey = dbl(aes.doFinal(new byte[16]));
        int blocks = Math.max(1, (message.length + 15) / 16);
        byte[] x = new byte[16];
        for (int i = 0; i < blocks - 1; i++) {
            xor(x, 0, Arrays.copyOfRange(message, 16 * i, 16 * i + 16));
            x = aes.doFinal(x);
        }
        byte[] last = Arrays.copyOf(Arrays.copyOfRange(message, 16 * (blocks - 1), message.length), 16);
        int rest = message.length - 16 * (blocks - 1);
        if (rest < 16) {
            last[rest] = (byte) 0x80;
            subkey = dbl(subkey);
        }
        xor(x, 0, last);
        xor(x, 0, subkey);
        return aes.doFinal(x);
    }

    /** Multiplication by x in GF(2^128). */
    private static byte[] dbl(byte[] s) {
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) ((s[i] << 1) | (i < 15 ? (s[i + 1] & 0xff) >>> 7 : 0));
        }
        if (s[0] < 0) {
            r[15] ^= (byte) 0x87;
        }
        return r;
    }

    private static void xor(byte[] target, int offset, byte[] source) {
        for (int i = 0; i < source.length; i++) {
            target[offset + i] ^= source[i];
        }
    }
}
