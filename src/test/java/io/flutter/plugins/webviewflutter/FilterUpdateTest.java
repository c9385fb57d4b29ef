/*
 * Drives AdblockManager's signed filter updates against a local HTTPS publisher that is started
 * once for the class. The default TLS socket factory is swapped for the publisher's and restored
 * afterwards. Before each test the manager is restarted by resetting its static fields and
 * initializing it again. Each payload is the bundled EasyList and EasyPrivacy assets plus one
 * extra rule. The checks read the reported state and version and whether FRESH, which only that
 * rule blocks, is blocked. One test follows good updates and the fallback order on later starts;
 * the other feeds refused updates and checks that the engine stays as it was.
 */
package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import publisher.FilterPublisher;

/** Signed updates from the publisher stand-in at update-config.json's manifestUrl. */
@RunWith(RobolectricTestRunner.class)
public class FilterUpdateTest {
  /**
   * Blocked only by the extra rule that some payloads add, so whether it is blocked shows which
   * lists the engine holds.
   */
  static final String FRESH = "https://fresh-ads.example.com/a.js";
  static FilterPublisher publisher;
  static SSLSocketFactory formerFactory;
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * In seconds, the base for each payload's issue and expiry times.
   */
  private final long now = System.currentTimeMillis() / 1000;

  @BeforeClass
  public static void startPublisher() throws Exception {
    publisher = FilterPublisher.start(FilterPublisher.PORT);
    // Kept so that stopPublisher can restore it; without that, later test classes would still use
    // the publisher's factory for every HTTPS connection.
    formerFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(FilterPublisher.socketFactory());
  }

  @AfterClass
  public static void stopPublisher() {
    publisher.stop();
    HttpsURLConnection.setDefaultSSLSocketFactory(formerFactory);
  }

  @Before
  public void start() {
    restart();
  }

  /** The app's next start: AdblockManager's static state dropped, then initialized again. */
  private void restart() {
    // All four static fields are reset, so initialize chooses among stored, previous and bundled
    // lists as it would on a cold start.
    AdblockManager.updater = null;
    AdblockManager.ready = false;
    AdblockManager.initError = "";
    AdblockManager.engine = new AdblockEngine(true, Collections.emptyList());
    AdblockManager.initialize(app);
  }

  private byte[] bundled(String name) throws Exception {
    try (InputStream in = app.getAssets().open("praxis-filter/" + name + ".txt")) {
      return in.readAllBytes();
    }
  }

  /** The bundled lists, with extraRule added to EasyList, published as version. */
  private String payload(long version, long expiresAt, String extraRule) throws Exception {
    byte[] easylist = (new String(bundled("easylist"), StandardCharsets.UTF_8) + extraRule + "\n")
        .getBytes(StandardCharsets.UTF_8);
    // Issued a minute before now, so the issue time is already in the past when the update is
    // checked.
    return publisher.payload(version, now - 60, expiresAt,
        Map.of("easylist", easylist, "easyprivacy", bundled("easyprivacy")));
  }

  /** One attempt, the day's earlier attempt forgotten; returns what it threw. */
  private Exception update(String manifestUrl) {
    // The update throttle keeps its lastAttempt time in this preferences file, and removing it
    // makes this call a real attempt rather than a skip.
    app.getSharedPreferences("praxis-filter-updates", 0).edit().remove("lastAttempt").commit();
    try {
      // A null URL means the manifestUrl from update-config.json.
      AdblockManager.updater.checkForUpdates(manifestUrl);
      return null;
    } catch (Exception e) {
      return e;
    }
  }

  private void assertEngine(String state, long version, boolean freshBlocked) {
    Map<String, Object> status = AdblockManager.getStatus();
    assertEquals(state, status.get("state"));
    assertEquals(version, status.get("version"));
    assertEquals(freshBlocked, AdblockManager.shouldBlock(FRESH, false, "https://news.example.com/"));
  }

  @Test
  public void updateSwitchesEngineAndNextStartPrefersStoredThenPreviousThenBundle()
      throws Exception {
    // Bundled lists at version 20261215, which lack the fresh rule.
    assertEngine("bundled", 20261215L, false);
    publisher.publish(payload(20261216L, now + 86400, "||fresh-ads.example.com^"));
    // A null result means the attempt threw nothing.
    assertNull(update(null));
    assertEngine("updated", 20261216L, true);
    assertEquals(true, AdblockManager.getStatus().get("updatesConfigured"));

    publisher.publish(payload(20261217L, now + 86400, "||other-ads.example.com^"));
    // An explicit URL on the configured host and port is accepted. Its version, 20261217, has a
    // list without the fresh rule, so FRESH stops being blocked.
    assertNull(update("https://localhost:" + FilterPublisher.PORT + "/manifest.json"));
    assertEngine("updated", 20261217L, false);

    // The stored update survives a restart.
    restart();
    assertEngine("updated", 20261217L, false);
    // Without the active file, the next start falls back to previous.json, which holds 20261216
    // and is reported as last_known_good.
    AdblockManager.updater.activeFile.delete();
    restart();
    assertEngine("last_known_good", 20261216L, true);
    // With neither stored file present, the start falls back to the bundle.
    new File(AdblockManager.updater.storageDir, "previous.json").delete();
    restart();
    assertEngine("bundled", 20261215L, false);
  }

  @Test
  public void refusedUpdatesLeaveTheEngineAsItWas() throws Exception {
    String good = payload(20261216L, now + 86400, "||fresh-ads.example.com^");
    // The version in the text is changed while the signature still covers the original text.
    String forged = good.replace("20261216", "20261299");
    publisher.serve(FilterPublisher.MANIFEST_PATH, publisher.envelope(forged, publisher.sign(good)));
    assertEquals("Invalid filter signature", update(null).getMessage());

    // A payload that expired a second ago is refused, even though its version is higher.
    publisher.publish(payload(20261216L, now - 1, "||fresh-ads.example.com^"));
    assertEquals("Expired or non-increasing filter version", update(null).getMessage());
    // 20261214 is below the bundled 20261215, so it is refused as non-increasing.
    publisher.publish(payload(20261214L, now + 86400, "||fresh-ads.example.com^"));
    assertEquals("Expired or non-increasing filter version", update(null).getMessage());

    // The list URLs inside the payload now point at another host.
    publisher.publish(good.replace("https://localhost:", "https://kids.example.org:"));
    assertEquals("Untrusted filter origin", update(null).getMessage());

    // Port 1 is not the configured origin, so the manifest URL itself is refused.
    assertEquals("Untrusted manifest URL", update("https://localhost:1/manifest.json").getMessage());
    publisher.publish(good);
    // The list at that version's path is served with one extra rule, so its bytes no longer match
    // the manifest's checksum.
    publisher.serve("/lists/20261216/easylist.txt", (new String(bundled("easylist"),
        StandardCharsets.UTF_8) + "||fresh-ads.example.net^\n").getBytes(StandardCharsets.UTF_8));
    assertEquals("Filter checksum mismatch", update(null).getMessage());
    // After every refusal the bundle is still in use.
    assertEngine("bundled", 20261215L, false);

    // Within a day of the last attempt, a good manifest is not even fetched.
    publisher.publish(payload(20261216L, now + 86400, "||fresh-ads.example.com^"));
    // The attempt recorded by the previous call is still within the day, so this call leaves the
    // engine untouched.
    AdblockManager.updater.checkForUpdates(null);
    assertEngine("bundled", 20261215L, false);
    // Once lastAttempt is cleared, the same manifest is accepted.
    assertNull(update(null));
    assertEngine("updated", 20261216L, true);
  }
}
