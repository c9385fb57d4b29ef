/*
 * Produces the filter rule text that the native engine loads. loadRules reads the publisher config
 * and the bundled lists from assets. When a publisher is configured, it prefers a stored signed
 * manifest, active first and then previous, whose version is at least the bundled one, and it
 * falls back to the bundled rules if the native engine rejects the stored set. checkForUpdates, at
 * most once per 24 hours, downloads a signed manifest and its two lists, checks the signature,
 * sizes and SHA-256 hashes, test-loads the rules natively, then stores the lists in a per-version
 * directory and rotates active.json into previous.json. loadRules must run first, because
 * manifestConfig, which holds the manifest URL and public key, is only set there.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AtomicFile;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FilterListUpdater {
  private static final int MAX_MANIFEST_BYTES = 64 * 1024;
  private static final int MAX_LIST_BYTES = 8 * 1024 * 1024;
  /**
   * How far a manifest's createdAt may lie ahead of the device clock, in seconds.
   */
  private static final long MAX_CLOCK_SKEW_SECONDS = 5 * 60;
  /**
   * Longest allowed span between createdAt and expiresAt: 14 days, in seconds.
   */
  private static final long MAX_VALIDITY_SECONDS = 14 * 24 * 60 * 60;

  public final Context context;
  public final File storageDir;
  /**
   * Written through AtomicFile, so a write that fails or is cut short leaves the previous
   * active.json readable.
   */
  public final AtomicFile activeFile;
  public JSONObject manifestConfig;
  public String ruleText = "";
  public long version;
  /**
   * Takes the values "not_loaded", "bundled", "updated", "last_known_good" and "unavailable";
   * getStatus reports the first and last as not available.
   */
  public String state = "not_loaded";
  public String lastError = "";
  public String updatedAt = "";

  public FilterListUpdater(Context context) {
    this.context = context.getApplicationContext();
    this.storageDir = new File(this.context.getNoBackupFilesDir(), "praxis-filters-v1");
    this.activeFile = new AtomicFile(new File(storageDir, "active.json"));
  }

  /**
   * Any exception while reading a stored manifest or its lists is swallowed, and the next
   * candidate is tried. Example: bundled version 10, active 9, previous 12 gives active skipped (9
   * < 10), previous chosen, and state "last_known_good".
   */
  public synchronized void loadRules() throws IOException, JSONException {
    manifestConfig = new JSONObject(decodeUtf8(readAsset("update-config.json", MAX_MANIFEST_BYTES)));
    JSONObject bundled = new JSONObject(decodeUtf8(readAsset("bundle.json", MAX_MANIFEST_BYTES)));
    String bundledRules = loadBundledRules(bundled);
    ruleText = bundledRules;
    version = bundled.getLong("version");
    updatedAt = bundled.optString("updatedAt");
    state = "bundled";
    if (isConfigured()) {
      for (String name : new String[] {"active.json", "previous.json"}) {
        try {
          byte[] bytes;
          if (name.equals("active.json")) {
            try (InputStream in = activeFile.openRead()) {
              bytes = readStream(in, MAX_MANIFEST_BYTES);
            }
          } else {
            bytes = readFile(new File(storageDir, name), MAX_MANIFEST_BYTES);
          }
          JSONObject stored = parseManifest(bytes);
          // Uses >=, so a stored set with the same version as the bundle still wins.
          if (stored.getLong("version") >= version) {
            ruleText = loadStoredRules(stored);
            version = stored.getLong("version");
            updatedAt = formatDate(stored.optLong("createdAt"));
            state = name.equals("active.json") ? "updated" : "last_known_good";
            break;
          }
        } catch (Exception ignored) {
        }
      }
    }
    // Without the native library, loaded stays false, the state becomes "unavailable", and
    // IOException is thrown.
    boolean loaded = PraxisBraveEngine.AVAILABLE && PraxisBraveEngine.nativeLoad(ruleText);
    // The retry with bundled rules happens only when a stored set was chosen; bundled rules that
    // already failed are not loaded twice.
    if (!loaded && PraxisBraveEngine.AVAILABLE && !state.equals("bundled")) {
      loaded = PraxisBraveEngine.nativeLoad(bundledRules);
      ruleText = bundledRules;
      version = bundled.getLong("version");
      updatedAt = bundled.optString("updatedAt");
      state = "bundled";
      lastError = "Cached rules could not be loaded; using bundled rules";
    }
    if (!loaded) {
      state = "unavailable";
      throw new IOException("Brave native engine failed to load");
    }
  }

  /**
   * Any failure, checked or not, is rethrown through sneakyThrow, so the method declares no
   * checked exceptions.
   */
  public synchronized void checkForUpdates(String manifestUrl) {
    try {
      if (!isConfigured()) throw new IOException("Signed filter publisher is not configured");
      String url = manifestConfig.getString("manifestUrl");
      // A caller-supplied URL can only match the configured one. Null or empty means use the
      // configured URL, and any other value is refused.
      if (manifestUrl != null && !manifestUrl.isEmpty() && !url.equals(manifestUrl)) {
        throw new IOException("Untrusted manifest URL");
      }
      long now = System.currentTimeMillis() / 1000;
      SharedPreferences prefs = context.getSharedPreferences("praxis-filter-updates", Context.MODE_PRIVATE);
      // lastAttempt is written before the download, so a failed attempt also waits a full day.
      // Example: now 100000 and lastAttempt 20000 give 80000 < 86400, so the call returns.
      if (now - prefs.getLong("lastAttempt", 0) < 24 * 60 * 60) return;
      prefs.edit().putLong("lastAttempt", now).apply();
      byte[] manifestBytes = download(MAX_MANIFEST_BYTES, url, url);
      JSONObject manifest = parseManifest(manifestBytes);
      final long nextVersion = manifest.getLong("version");
      // highestVersion in preferences prevents going back to an older manifest even when the
      // loaded version is lower, for example after a fall back to bundled rules. Example: version
      // 10, highestVersion 15, manifest 14 is rejected.
      long highestRecorded = Math.max(version, prefs.getLong("highestVersion", 0));
      // Seeing the same version again is not an error; the call returns quietly.
      if (nextVersion == highestRecorded) return;
      long createdAt = manifest.getLong("createdAt");
      long expiresAt = manifest.getLong("expiresAt");
      if (nextVersion <= 0 || nextVersion <= highestRecorded
          || createdAt < 0 || createdAt > now + MAX_CLOCK_SKEW_SECONDS
          || expiresAt <= now || expiresAt <= createdAt
          || expiresAt - createdAt > MAX_VALIDITY_SECONDS) {
        throw new IOException("Expired or non-increasing filter version");
      }
      JSONArray lists = validateLists(manifest);
      byte[][] downloaded = new byte[lists.length()][];
      StringBuilder candidate = new StringBuilder();
      for (int i = 0; i < lists.length(); i++) {
        JSONObject meta = lists.getJSONObject(i);
        downloaded[i] = download(MAX_LIST_BYTES, meta.getString("url"), url);
        verifyChecksum(meta, downloaded[i]);
        candidate.append(decodeUtf8(downloaded[i])).append('\n');
      }
      String newRules = candidate.toString();
      // A successful test load also makes the new rules live in the native engine before anything
      // is written to disk.
      if (!PraxisBraveEngine.nativeLoad(newRules)) {
        throw new IOException("Filter parsing failed");
      }
      try {
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
          throw new IOException("Cannot create filter storage");
        }
        File versionDir = new File(storageDir, Long.toString(nextVersion));
        if (!versionDir.isDirectory() && !versionDir.mkdirs()) {
          throw new IOException("Cannot create filter version");
        }
        for (int i = 0; i < lists.length(); i++) {
          writeFile(new File(versionDir, lists.getJSONObject(i).getString("name") + ".txt"),
              downloaded[i]);
        }
        // The current active manifest is copied to previous.json before being overwritten, which
        // gives loadRules a last-known-good fallback.
        if (activeFile.getBaseFile().isFile()) {
          AtomicFile previousFile = new AtomicFile(new File(storageDir, "previous.json"));
          byte[] previous;
          try (InputStream in = activeFile.openRead()) {
            previous = readStream(in, MAX_MANIFEST_BYTES);
          }
          FileOutputStream out = previousFile.startWrite();
          try {
            out.write(previous);
            previousFile.finishWrite(out);
          } catch (IOException e) {
            previousFile.failWrite(out);
            throw e;
          }
        }
        FileOutputStream out = activeFile.startWrite();
        try {
          out.write(manifestBytes);
          activeFile.finishWrite(out);
        } catch (IOException e) {
          activeFile.failWrite(out);
          throw e;
        }
        // commit writes synchronously, so the new high-water version is stored before in-memory
        // state changes.
        prefs.edit().putLong("highestVersion", nextVersion).commit();
        version = nextVersion;
        updatedAt = formatDate(manifest.getLong("createdAt"));
        ruleText = newRules;
        state = "updated";
        lastError = "";
        pruneVersions(nextVersion);
      } catch (Exception e) {
        // ruleText still holds the old rules for any failure before its assignment above, so this
        // puts the native engine back on them.
        PraxisBraveEngine.nativeLoad(ruleText);
        throw e;
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public boolean isConfigured() {
    // Requires an https manifest URL and a non-empty public key. parseManifest and checkForUpdates
    // depend on both.
    return manifestConfig != null
        && manifestConfig.optString("manifestUrl").startsWith("https://")
        && !manifestConfig.optString("publicKeySpkiBase64").isEmpty();
  }

  public byte[] readAsset(String name, int maxBytes) throws IOException {
    try (InputStream in = context.getAssets().open("praxis-filter/" + name)) {
      return readStream(in, maxBytes);
    }
  }

  public String loadBundledRules(JSONObject bundle) throws IOException, JSONException {
    StringBuilder rules = new StringBuilder();
    JSONArray lists = validateLists(bundle);
    for (int i = 0; i < lists.length(); i++) {
      JSONObject meta = lists.getJSONObject(i);
      byte[] data = readAsset(meta.getString("name") + ".txt", MAX_LIST_BYTES);
      verifyChecksum(meta, data);
      rules.append(decodeUtf8(data)).append('\n');
    }
    return rules.toString();
  }

  public String loadStoredRules(JSONObject manifest) throws IOException, JSONException {
    long storedVersion = manifest.getLong("version");
    if (storedVersion <= 0) {
      throw new IOException("Invalid filter version");
    }
    JSONArray lists = validateLists(manifest);
    StringBuilder rules = new StringBuilder();
    for (int i = 0; i < lists.length(); i++) {
      JSONObject meta = lists.getJSONObject(i);
      byte[] data = readFile(
          new File(new File(storageDir, Long.toString(storedVersion)), meta.getString("name") + ".txt"),
          MAX_LIST_BYTES);
      verifyChecksum(meta, data);
      rules.append(decodeUtf8(data)).append('\n');
    }
    return rules.toString();
  }

  public static byte[] readStream(InputStream in, int maxBytes) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) != -1; ) {
      // The check runs before each write, so the buffer never grows past maxBytes. Example:
      // maxBytes 65536, 60000 already buffered and n 8192 gives 8192 > 5536, so it throws.
      if (n > maxBytes - out.size()) throw new IOException("Filter exceeds size bound");
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  public static byte[] readFile(File file, int maxBytes) throws IOException {
    try (InputStream in = new FileInputStream(file)) {
      return readStream(in, maxBytes);
    }
  }

  public static byte[] download(int maxBytes, String rawUrl, String trustedUrl)
      throws IOException {
    URL url = new URL(rawUrl);
    URL trusted = new URL(trustedUrl);
    if (!url.getProtocol().equals("https") || !url.getHost().equalsIgnoreCase(trusted.getHost())
        || url.getPort() != trusted.getPort() || url.getUserInfo() != null
        || url.getRef() != null) {
      throw new IOException("Untrusted filter origin");
    }
    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
    try {
      conn.setInstanceFollowRedirects(false);
      conn.setConnectTimeout(10_000);
      conn.setReadTimeout(15_000);
      conn.setUseCaches(false);
      conn.setRequestProperty("User-Agent", "Praxis-FilterUpdater/1");
      conn.setRequestProperty("Accept", "application/json, text/plain");
      // Asks for an unencoded body, so the byte count and hash in the manifest apply to exactly
      // what is read.
      conn.setRequestProperty("Accept-Encoding", "identity");
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLengthLong() > maxBytes) {
        throw new IOException("Filter download rejected");
      }
      try (InputStream in = conn.getInputStream()) {
        return readStream(in, maxBytes);
      }
    } finally {
      conn.disconnect();
    }
  }

  /**
   * The envelope must carry format 1, a base64 payload and a signature. The signature is checked
   * with SHA256withECDSA over the raw payload bytes, using the configured SPKI key. Any exception
   * during verification counts as an invalid signature. Only the payload is parsed as the
   * manifest, and its lists are validated before it is returned.
   */
  public JSONObject parseManifest(byte[] bytes) throws IOException, JSONException {
    JSONObject envelope = new JSONObject(decodeUtf8(bytes));
    if (envelope.getInt("format") != 1) throw new IOException("Unknown manifest format");
    byte[] payload = Base64.decode(envelope.getString("payload"), Base64.NO_WRAP);
    byte[] signature = Base64.decode(envelope.getString("signature"), Base64.NO_WRAP);
    byte[] publicKey = Base64.decode(
        manifestConfig.getString("publicKeySpkiBase64"), Base64.NO_WRAP);
    boolean verified = false;
    // Size caps are applied before any key parsing or verification is attempted.
    if (publicKey.length <= 512 && payload.length <= MAX_MANIFEST_BYTES
        && signature.length <= 256) {
      try {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(KeyFactory.getInstance("EC")
            .generatePublic(new X509EncodedKeySpec(publicKey)));
        verifier.update(payload);
        verified = verifier.verify(signature);
      } catch (Exception ignored) {
      }
    }
    if (!verified) {
      throw new IOException("Invalid filter signature");
    }
    JSONObject manifest = new JSONObject(decodeUtf8(payload));
    validateLists(manifest);
    return manifest;
  }

  /**
   * Removes numeric version directories other than the active and previous versions. Only the two
   * list files are deleted, so a directory holding anything else stays, because File.delete does
   * not remove non-empty directories. If previous.json cannot be read, previousVersion stays -1,
   * which no digit-only name matches.
   */
  public void pruneVersions(long activeVersion) {
    File[] children = storageDir.listFiles();
    long previousVersion = -1;
    try {
      byte[] previousBytes = readFile(new File(storageDir, "previous.json"), MAX_MANIFEST_BYTES);
      previousVersion = parseManifest(previousBytes).getLong("version");
    } catch (Exception ignored) {
    }
    if (children == null) return;
    for (File child : children) {
      if (child.isDirectory() && child.getName().matches("[0-9]{1,19}")
          && !child.getName().equals(Long.toString(activeVersion))
          && !child.getName().equals(Long.toString(previousVersion))) {
        new File(child, "easylist.txt").delete();
        new File(child, "easyprivacy.txt").delete();
        child.delete();
      }
    }
  }

  /**
   * Requires exactly two entries, "easylist" and "easyprivacy", each appearing once, with a
   * declared size from 1024 bytes to 8 MiB and a 64-character lowercase hex SHA-256.
   */
  public static JSONArray validateLists(JSONObject manifest)
      throws IOException, JSONException {
    JSONArray lists = manifest.getJSONArray("lists");
    if (lists.length() != 2) throw new IOException("Expected EasyList and EasyPrivacy");
    HashSet<String> seen = new HashSet<>();
    for (int i = 0; i < lists.length(); i++) {
      JSONObject meta = lists.getJSONObject(i);
      String name = meta.getString("name");
      if (!(name.equals("easylist") || name.equals("easyprivacy")) || !seen.add(name)) {
        throw new IOException("Unknown or duplicate filter list");
      }
      if (meta.getLong("bytes") < 1024 || meta.getLong("bytes") > MAX_LIST_BYTES
          || !meta.getString("sha256").matches("[a-f0-9]{64}")) {
        throw new IOException("Invalid filter bounds");
      }
    }
    return lists;
  }

  /**
   * Checks the exact length first, then compares the hash as lowercase hex, then requires valid
   * UTF-8 text that starts with "[Adblock" and contains no NUL character.
   */
  public static void verifyChecksum(JSONObject meta, byte[] data)
      throws IOException, JSONException {
    if (data.length != meta.getLong("bytes")) {
      throw new IOException("Filter checksum mismatch");
    }
    String actual;
    try {
      StringBuilder value = new StringBuilder(64);
      for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
        // Masking with 0xff stops sign extension. Example: byte -1 becomes 255 and prints as "ff".
        value.append(String.format(Locale.ROOT, "%02x", b & 0xff));
      }
      actual = value.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
    if (!actual.equals(meta.getString("sha256"))) {
      throw new IOException("Filter checksum mismatch");
    }
    String text = decodeUtf8(data);
    if (!text.startsWith("[Adblock") || text.indexOf('\0') >= 0) {
      throw new IOException("Invalid filter text");
    }
  }

  public static void writeFile(File file, byte[] data) throws IOException {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(data);
      // Forces the list bytes to storage before active.json is written to name them.
      out.getFD().sync();
    }
  }

  /**
   * REPORT makes malformed bytes throw a CharacterCodingException, which is an IOException,
   * instead of being replaced silently.
   */
  public static String decodeUtf8(byte[] bytes) throws CharacterCodingException {
    CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT);
    return decoder.decode(java.nio.ByteBuffer.wrap(bytes)).toString();
  }

  /**
   * Converts seconds since the epoch to an ISO-8601 UTC string. A new formatter is built on each
   * call because SimpleDateFormat is not thread-safe.
   */
  public static String formatDate(long seconds) {
    SimpleDateFormat format =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(seconds * 1000));
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original Throwable is thrown unchanged. The
    // RuntimeException return type lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }
}
