package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdblockEngineTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  @After
  public void reset() {
    // AdblockManager's state is static: every test starts from an uninitialized manager.
    AdblockManager.updater = null;
    AdblockManager.ready = false;
    AdblockManager.initError = "";
    AdblockManager.engine = new AdblockEngine(true, Collections.emptyList());
    AdblockManager.blockedRequests.set(0);
  }

  @Test
  public void bundledListsLoadAndReportStatus() {
    AdblockManager.initialize(app);
    Map<String, Object> status = AdblockManager.getStatus();
    assertTrue(AdblockManager.ready);
    assertEquals("Brave adblock-rust 0.13.3", status.get("engine"));
    assertEquals(20261215L, status.get("version"));
    assertEquals("bundled", status.get("state"));
    assertEquals(true, status.get("available"));
    assertEquals(true, status.get("updatesConfigured"));
  }

  @Test
  public void blocksByHostAnchorExceptionThirdPartyTypeAndDomain() {
    AdblockManager.initialize(app);
    String page = "https://news.example.com/story";
    // ||host^ covers subdomains, not hosts that merely end alike.
    assertTrue(AdblockManager.shouldBlock("https://stats.g.doubleclick.net/r/collect", false, page));
    assertFalse(AdblockManager.shouldBlock("https://notdoubleclick.net/a.js", false, page));
    // @@ exception.
    assertTrue(AdblockManager.shouldBlock("https://ads.adnetwork-example.com/b.js", false, page));
    assertFalse(AdblockManager.shouldBlock("https://ads.adnetwork-example.com/consent/cmp.js", false, page));
    // $third-party: blocked from another site, not from its own.
    assertTrue(AdblockManager.shouldBlock("https://adserver.example.net/x.png", false, page));
    assertFalse(AdblockManager.shouldBlock("https://adserver.example.net/x.png", false, "https://www.example.net/"));
    // $script,image: a stylesheet and a main-frame document pass.
    assertTrue(AdblockManager.shouldBlock("https://pagead.example.org/ad.js", false, page));
    assertFalse(AdblockManager.shouldBlock("https://pagead.example.org/ad.css", false, page));
    assertFalse(AdblockManager.shouldBlock("https://pagead.example.org/", true, page));
    // $domain=news.example.com|~shop.example.com
    assertTrue(AdblockManager.engine.shouldBlock("https://cdn.ads-example.io/p", page, "other", null));
    assertFalse(AdblockManager.engine.shouldBlock("https://cdn.ads-example.io/p", "https://shop.example.com/", "other", null));
    assertEquals(5, AdblockManager.blockedRequests.get());
  }

  @Test
  public void cosmeticCssFollowsPageNamesHostRulesAndExceptions() {
    AdblockManager.initialize(app);
    AdblockEngine engine = AdblockManager.engine;
    String gpt = "div[id^=\"div-gpt-ad\"]", pixel = "img[width=\"1\"][height=\"1\"][src*=\"/pixel\"]";
    assertEquals(".ad-banner,#ad-sidebar," + gpt + ",.promo-strip,#top-leaderboard," + pixel
            + "{display:none!important}",
        engine.getCosmeticFilters("https://news.example.com/a",
            "[\"content\",\"ad-banner\"]", "[\"ad-sidebar\"]"));
    // shop.example.com#@#.ad-banner
    assertEquals(gpt + "," + pixel + "{display:none!important}",
        engine.getCosmeticFilters("https://shop.example.com/", "[\"ad-banner\"]", "[]"));
  }

  @Test
  public void checksumMismatchLeavesEngineUnloaded() throws Exception {
    // The same assets, with one list's bytes changed but not its length.
    File apk = tmp.newFile("tampered.zip");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      for (String name : app.getAssets().list("praxis-filter")) {
        byte[] data;
        try (InputStream in = app.getAssets().open("praxis-filter/" + name)) {
          data = in.readAllBytes();
        }
        if (name.equals("easylist.txt")) {
          data = new String(data, StandardCharsets.UTF_8)
              .replace("doubleclick", "doubleclack").getBytes(StandardCharsets.UTF_8);
        }
        zip.putNextEntry(new ZipEntry("assets/praxis-filter/" + name));
        zip.write(data);
      }
    }
    AssetManager assets = new AssetManager();
    assets.addAssetPath(apk.getPath());
    Context tampered = new ContextWrapper(app) {
      @Override public Context getApplicationContext() { return this; }
      @Override public AssetManager getAssets() { return assets; }
    };
    AdblockManager.initialize(tampered);
    assertFalse(AdblockManager.ready);
    assertEquals("Native filter initialization failed", AdblockManager.getStatus().get("lastUpdateError"));
    assertEquals(false, AdblockManager.getStatus().get("available"));
    assertFalse(AdblockManager.shouldBlock("https://doubleclick.net/ad.js", false, "https://a.example/"));
  }
}
