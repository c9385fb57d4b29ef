/*
 * Plain JUnit tests, with no Android runner, for AdblockManager's static request typing and host
 * helpers and for FilterListUpdater's manifest validation, checksum, bounded reading, strict UTF-8
 * decoding and date formatting. The helpers at the end build a two-list manifest, assert a
 * rejection by its exact IOException message, and compute the lowercase hex SHA-256 that
 * verifyChecksum accepts.
 */
package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The ad-block rules that need no engine: typing, hosts and the filter-list checks. */
public class AdblockRulesTest {
  @Test
  public void resourceTypeFollowsHeadersThenPath() {
    // Sec-Fetch-Dest wins over Accept and the path.
    assertEquals("script", AdblockManager.resourceTypeOf("https://a.test/x.png",
        Map.of("sec-fetch-dest", "worker", "Accept", "image/png")));
    // X-Requested-With beats Accept and the .css path.
    assertEquals("xmlhttprequest", AdblockManager.resourceTypeOf("https://a.test/x.css",
        Map.of("X-Requested-With", "XMLHttpRequest", "Accept", "text/css")));
    // With no fetch headers, an image Accept beats the .js path.
    assertEquals("image", AdblockManager.resourceTypeOf("https://a.test/x.js",
        Map.of("Accept", "image/webp")));
    // Path typing ignores case and the query string: .MJS is a script despite the ".css" in the
    // query.
    assertEquals("script", AdblockManager.resourceTypeOf("https://a.test/A/app.MJS?x=.css", null));
    assertEquals("font", AdblockManager.resourceTypeOf("https://a.test/f.woff2", null));
    assertEquals("media", AdblockManager.resourceTypeOf("https://a.test/v.m3u8", null));
    assertEquals("other", AdblockManager.resourceTypeOf("https://a.test/page", null));
    // A non-http URL with no recognized extension is typed other.
    assertEquals("other", AdblockManager.resourceTypeOf("mailto:x@a.test", null));
  }

  @Test
  public void hostsAreNormalizedAndOnlyWebUrlsHaveOne() {
    // Hosts are lower-cased and lose a trailing dot; a non-ASCII label becomes its
    // ASCII-compatible form.
    assertEquals("example.com", AdblockManager.normalizeHost("Example.COM."));
    assertEquals("xn--bcher-kva.example", AdblockManager.normalizeHost("bücher.example"));
    // A port, a slash or an empty string makes the value not a bare host, so the answer is null.
    assertNull(AdblockManager.normalizeHost("example.com:443"));
    assertNull(AdblockManager.normalizeHost("a/b"));
    assertNull(AdblockManager.normalizeHost(""));
    // hostOf accepts an http or https scheme in any case and drops the port; other schemes,
    // scheme-less URLs and null give null.
    assertEquals("ads.example", AdblockManager.hostOf("HTTPS://Ads.Example:8443/x"));
    assertNull(AdblockManager.hostOf("ftp://ads.example/x"));
    assertNull(AdblockManager.hostOf("about:blank"));
    assertNull(AdblockManager.hostOf(null));
  }

  @Test
  public void listsMustBeTheTwoKnownOnesWithinBounds() throws Exception {
    // A well-formed digest: 64 lowercase hex digits.
    String sha = "a".repeat(64);
    // Exactly one easylist and one easyprivacy entry, each at least 1024 bytes with a valid
    // digest, pass without an exception.
    FilterListUpdater.validateLists(manifest("easylist", 1024, sha, "easyprivacy", 2048, sha));
    assertRejected(manifest("easylist", 1024, sha, "easylist", 2048, sha), "Unknown or duplicate filter list");
    // 1023 bytes is below the lower bound, and an uppercase digest fails under the same bounds
    // message.
    assertRejected(manifest("easylist", 1023, sha, "easyprivacy", 2048, sha), "Invalid filter bounds");
    assertRejected(manifest("easylist", 1024, "A".repeat(64), "easyprivacy", 2048, sha), "Invalid filter bounds");
    assertRejected(new JSONObject("{\"lists\":[]}"), "Expected EasyList and EasyPrivacy");
  }

  @Test
  public void checksumCoversLengthHashAndHeader() throws Exception {
    byte[] data = "[Adblock Plus 2.0]\n||ads.example^\n".getBytes(StandardCharsets.UTF_8);
    String sha = "7a0dbc3c5d7b9e8e7a9d6a0a9f0b3e8d0e5c8f1a2b3c4d5e6f708192a3b4c5d6";
    JSONObject meta = new JSONObject().put("bytes", data.length).put("sha256", sha256(data));
    // A matching digest passes without an exception.
    FilterListUpdater.verifyChecksum(meta, data);
    meta.put("sha256", sha);
    // Swapping in a different fixed digest makes the same data fail with an IOException.
    assertThrows("Filter checksum mismatch", IOException.class, () -> FilterListUpdater.verifyChecksum(meta, data));
    byte[] noHeader = "||ads.example^\n".getBytes(StandardCharsets.UTF_8);
    JSONObject other = new JSONObject().put("bytes", noHeader.length).put("sha256", sha256(noHeader));
    // The digest matches here, yet text without the header line is still rejected, so the header
    // is checked as well as the hash.
    IOException e = assertThrows(IOException.class, () -> FilterListUpdater.verifyChecksum(other, noHeader));
    assertEquals("Invalid filter text", e.getMessage());
  }

  @Test
  public void streamsAreBoundedAndTextStrictUtf8() throws Exception {
    // A stream exactly at the bound is read in full; one byte more fails.
    assertEquals(4, FilterListUpdater.readStream(new ByteArrayInputStream(new byte[4]), 4).length);
    IOException e = assertThrows(IOException.class,
        () -> FilterListUpdater.readStream(new ByteArrayInputStream(new byte[5]), 4));
    assertEquals("Filter exceeds size bound", e.getMessage());
    // A complete two-byte sequence decodes, while a lone lead byte throws instead of being
    // replaced.
    assertEquals("é", FilterListUpdater.decodeUtf8(new byte[] {(byte) 0xc3, (byte) 0xa9}));
    assertThrows(CharacterCodingException.class, () -> FilterListUpdater.decodeUtf8(new byte[] {(byte) 0xc3}));
    // 86400 seconds is one day after the epoch, printed in UTC with a Z suffix.
    assertEquals("1970-01-02T00:00:00Z", FilterListUpdater.formatDate(86400));
  }

  private static JSONObject manifest(String n1, long b1, String s1, String n2, long b2, String s2)
      throws Exception {
    // Produces {"lists":[{name, bytes, sha256}, {…}]} in the given order.
    return new JSONObject().put("lists", new org.json.JSONArray()
        .put(new JSONObject().put("name", n1).put("bytes", b1).put("sha256", s1))
        .put(new JSONObject().put("name", n2).put("bytes", b2).put("sha256", s2)));
  }

  private static void assertRejected(JSONObject manifest, String message) {
    IOException e = assertThrows(IOException.class, () -> FilterListUpdater.validateLists(manifest));
    assertEquals(message, e.getMessage());
  }

  private static String sha256(byte[] data) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(data)) {
      // Masking with 0xff makes each byte unsigned, and %02x writes two lowercase digits with a
      // leading zero.
      hex.append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }
}
