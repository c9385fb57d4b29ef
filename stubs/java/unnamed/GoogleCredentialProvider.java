/*
 * Stand-in for the device's Google credential provider (Play services' Google ID sign-in service
 * behind Credential Manager), which cannot run here. It signs in the Google account set on this
 * stand-in device and issues an ID token (a JWT, HS256 with a key made at start) for the requested
 * server client id, bound to the nonce; with no account it fails.
 */
package unnamed;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GoogleCredentialProvider {
    /** The Google account signed in on the device, or null when there is none. */
    public static String account = "praxis.user@gmail.com";
    static final byte[] KEY = new SecureRandom().generateSeed(32);

    private GoogleCredentialProvider() {}

    public static String issueIdToken(String clientId, String nonce) {
        if (account == null) throw new IllegalStateException("No Google account on this device.");
        try {
            long now = System.currentTimeMillis() / 1000;
            String header = encode(new JSONObject().put("alg", "HS256").put("typ", "JWT").toString().getBytes(StandardCharsets.UTF_8));
            String claims = encode(new JSONObject().put("iss", "https://accounts.google.com").put("aud", clientId).put("azp", clientId)
                    .put("sub", Integer.toUnsignedString(account.hashCode())).put("email", account).put("nonce", nonce)
                    .put("iat", now).put("exp", now + 3600).toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return header + "." + claims + "." + encode(mac.doFinal((header + "." + claims).getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
