/*
 * Loads the bundled filter lists into AdblockManager through initialize and checks its status map.
 * It then repeats the load with a context whose assets have one list altered, and expects
 * initialization to fail with blocking left off. reset runs before and after each test because the
 * manager's fields are static and would otherwise carry over into later tests.
 */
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
    // The placeholder engine is enabled but has no rules.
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
    // With no downloaded update the lists in use are the bundled ones.
    assertEquals("bundled", status.get("state"));
    assertEquals(true, status.get("available"));
    assertEquals(true, status.get("updatesConfigured"));
  }

  @Test
  public void checksumMismatchLeavesEngineUnloaded() throws Exception {
    // The same assets, with one list's bytes changed but not its length.
    File apk = tmp.newFile("tampered.zip");
    // Builds a zip laid out like an APK, with each asset under assets/praxis-filter/, so
    // AssetManager.addAssetPath can read it.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      for (String name : app.getAssets().list("praxis-filter")) {
        byte[] data;
        try (InputStream in = app.getAssets().open("praxis-filter/" + name)) {
          data = in.readAllBytes();
        }
        // A same-length substitution keeps the declared byte count, so only the checksum can catch
        // the change.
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
    // getApplicationContext returns the wrapper itself, so code that calls it still reads the
    // altered assets.
    Context tampered = new ContextWrapper(app) {
      @Override public Context getApplicationContext() { return this; }
      @Override public AssetManager getAssets() { return assets; }
    };
    AdblockManager.initialize(tampered);
    assertFalse(AdblockManager.ready);
    // The status map reports the failure as lastUpdateError and the engine as unavailable.
    assertEquals("Native filter initialization failed", AdblockManager.getStatus().get("lastUpdateError"));
    assertEquals(false, AdblockManager.getStatus().get("available"));
    // Without a ready engine, shouldBlock answers false even for a host the unaltered list names.
    assertFalse(AdblockManager.shouldBlock("https://doubleclick.net/ad.js", false, "https://a.example/"));
  }
}
