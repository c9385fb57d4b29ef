/*
 * Checks, under Robolectric, when the ad-block engine filters at all, and how
 * AdblockManager.injectCosmeticRules drives a WebView. Injection first evaluates a probe script,
 * then answers the probe's callback with CSS, or with a removal script when blocking is off or the
 * page is exempt. Each test starts from AdblockManager initialized over its assets. Afterwards it
 * puts back an enabled engine with no exempt hosts, because the engine is static state that every
 * test shares.
 */
package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** AdblockEngine's gating and AdblockManager.injectCosmeticRules, over the loaded bundle. */
@RunWith(RobolectricTestRunner.class)
public class CosmeticInjectionTest {
  private static final String PAGE = "https://news.example.com/a";
  private static final String PROBE = "{\"classes\":[\"ad-banner\"],\"ids\":[]}";

  @Before
  public void load() {
    // Cleared so that this initialize does not reuse an updater left by an earlier test.
    AdblockManager.updater = null;
    AdblockManager.initialize(RuntimeEnvironment.getApplication());
    assertTrue(AdblockManager.ready);
  }

  @After
  public void reset() {
    AdblockManager.engine = new AdblockEngine(true, Collections.emptyList());
  }

  @Test
  public void disabledExemptAndHostlessPagesAreNeverFiltered() {
    String ad = "https://doubleclick.net/x.js";
    // The same ad script is blocked only while the engine is enabled.
    assertTrue(new AdblockEngine(true, null).shouldBlock(ad, PAGE, "script", null));
    assertFalse(new AdblockEngine(false, null).shouldBlock(ad, PAGE, "script", null));
    // The exempt entry matches news.example.com despite its different case and trailing dot, and
    // the malformed entry with a space and port does not keep the engine from being built.
    AdblockEngine exempt = new AdblockEngine(true, List.of("News.Example.com.", "bad host:1"));
    assertFalse(exempt.shouldBlock(ad, PAGE, "script", "GET"));
    // An exempt page gets an empty filter string even when the probe reports a class that the
    // lists hide.
    assertEquals("", exempt.getCosmeticFilters(PAGE, "[\"ad-banner\"]", "[]"));
    // A data: URL is not blocked, even on a page that is not exempt.
    assertFalse(new AdblockEngine(true, null).shouldBlock("data:text/plain,x", PAGE, "other", "GET"));
    // about:blank has no host, so it gets no filters; the next line shows that the same probe on a
    // real page does yield CSS.
    assertEquals("", new AdblockEngine(true, null).getCosmeticFilters("about:blank", "[\"ad-banner\"]", null));
    assertNotEquals("", new AdblockEngine(true, null).getCosmeticFilters(PAGE, "[\"ad-banner\"]", null));
  }

  @Test
  public void onlyTheCurrentPassInjectsItsCss() {
    WebView view = new WebView(RuntimeEnvironment.getApplication());
    ShadowWebView shadow = shadowOf(view);
    AdblockManager.injectCosmeticRules(view, PAGE);
    // Injection evaluates nothing until the view's own URL is the page passed in.
    assertNull("no probe for a page the view does not show", shadow.getLastEvaluatedJavascript());
    view.loadUrl(PAGE);
    AdblockManager.injectCosmeticRules(view, PAGE);
    assertTrue(shadow.getLastEvaluatedJavascript().contains("querySelectorAll"));
    // Each pass leaves its own callback, so after a second pass there are two waiting callbacks,
    // one of them stale.
    ValueCallback<String> stale = shadow.getLastEvaluatedJavascriptCallback();
    AdblockManager.injectCosmeticRules(view, PAGE);
    ValueCallback<String> current = shadow.getLastEvaluatedJavascriptCallback();
    // Answering the older pass must evaluate nothing, so the last script is still the probe.
    stale.onReceiveValue(PROBE);
    assertTrue(shadow.getLastEvaluatedJavascript().contains("querySelectorAll"));
    current.onReceiveValue(PROBE);
    // Only the latest pass turns the probe result into a style whose text starts with the
    // .ad-banner selector.
    assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("textContent=\".ad-banner,"));
  }

  @Test
  public void disabledOrExemptPagesGetTheCssRemoved() {
    for (AdblockEngine engine : List.of(new AdblockEngine(false, null),
        new AdblockEngine(true, List.of("news.example.com")))) {
      AdblockManager.engine = engine;
      // The view is placed in an activity's window here, unlike the test above.
      Activity activity = Robolectric.setupActivity(Activity.class);
      WebView view = new WebView(activity);
      activity.setContentView(view);
      view.loadUrl(PAGE);
      AdblockManager.injectCosmeticRules(view, PAGE);
      // Idling the main looper runs anything the injection queued on it before the last evaluated
      // script is read.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(".remove()"));
    }
  }
}
