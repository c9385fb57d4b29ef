/*
 * Process-wide static state for ad blocking. initialize loads the filter rules once through a
 * FilterListUpdater under the class lock and records in ready whether native matching can be used.
 * shouldBlock and injectCosmeticRules delegate to whichever AdblockEngine the volatile engine
 * field holds, and each reads that field once so a single call works against one configuration
 * even if the field is replaced meanwhile. The remaining helpers reduce URLs to normalized hosts,
 * guess a request's resource type from fetch headers or the path extension, and build a status map
 * from the updater's fields and the global counters.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.webkit.WebView;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.CosmeticProbeCallback;
import unnamed.FilterMatcher;
import unnamed.ViewPostRunnable;

public abstract class AdblockManager {
  /**
   * Incremented by AdblockEngine.shouldBlock each time the native matcher returns true, and
   * reported as blockedCount by getStatus.
   */
  public static final AtomicLong blockedRequests = new AtomicLong();
  /**
   * A single worker thread, so tasks submitted here run one at a time in submission order.
   */
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public static volatile FilterListUpdater updater;
  /**
   * Set to true only after loadRules succeeds. While it is false, AdblockEngine blocks nothing and
   * returns empty cosmetic filters.
   */
  public static volatile boolean ready;
  public static volatile AdblockEngine engine =
      new AdblockEngine(true, Collections.emptyList());
  public static volatile FilterMatcher matcher = new FilterMatcher(6);

  public static volatile String initError = "";

  /**
   * Idempotent: updater is assigned even when loading fails, so later calls return at once and a
   * failed load is not retried. LinkageError is caught as well as Exception because a native
   * method that did not link throws an error, not an exception.
   */
  public static void initialize(Context context) {
    synchronized (AdblockManager.class) {
      if (updater != null) return;
      FilterListUpdater loader = new FilterListUpdater(context);
      try {
        loader.loadRules();
        ready = true;
      } catch (Exception | LinkageError e) {
        initError = "Native filter initialization failed";
        ready = false;
      }
      updater = loader;
    }
  }

  /**
   * Main-frame requests are always typed "document". Other requests have no headers to go on, so
   * only the URL's extension decides their type, and the method is fixed to GET.
   */
  public static boolean shouldBlock(String url, boolean isMainFrame, String pageUrl) {
    return engine.shouldBlock(
        url, pageUrl, isMainFrame ? "document" : resourceTypeOf(url, null), "GET");
  }

  /**
   * A fresh token is stored for the view before anything else, so an earlier pass for the same
   * view that is still running no longer finds its own token. Disabled engines, exempt hosts and
   * pages without an http(s) host skip the probe and post a ViewPostRunnable instead.
   */
  public static void injectCosmeticRules(WebView view, String pageUrl) {
    AdblockEngine pinned = engine;
    Object token = new Object();
    pinned.viewTokens.put(view, token);
    if (!pinned.enabled || pinned.exemptHosts.contains(hostOf(pageUrl)) || hostOf(pageUrl) == null) {
      view.post(new ViewPostRunnable(15, view));
      return;
    }
    // Collects distinct class names and ids from at most 6000 elements, skipping values longer
    // than 256 characters and keeping at most 3000 of each kind. The script returns an object with
    // classes and ids arrays, which evaluateJavascript delivers as JSON text.
    String probe =
        "(()=>{const c=new Set(),i=new Set();let n=0;"
            + "for(const e of document.querySelectorAll('[class],[id]')){"
            + "if(++n>6000)break;"
            + "if(e.id&&e.id.length<=256&&i.size<3000)i.add(e.id);"
            + "for(const x of e.classList){if(x.length<=256&&c.size<3000)c.add(x)}"
            + "}return {classes:[...c],ids:[...i]}})()";
    // Only probe while this pass is still current and the view still shows the page.
    if (pinned.viewTokens.get(view) == token && pageUrl.equals(view.getUrl())) {
      view.evaluateJavascript(probe, new CosmeticProbeCallback(0, view, pinned, token, pageUrl));
    }
  }

  /**
   * The updater's fields are read while holding its monitor, the same lock that the synchronized
   * loadRules and checkForUpdates hold, so the values describe a single state. If initialize has
   * not run yet, the map holds only available, blockedCount and, when initError is set,
   * lastUpdateError.
   */
  public static HashMap<String, Object> getStatus() {
    FilterListUpdater current = updater;
    HashMap<String, Object> status;
    if (current == null) {
      status = new HashMap<>();
    } else {
      synchronized (current) {
        status = new HashMap<>();
        status.put("engine", "Brave adblock-rust 0.13.3");
        status.put("available",
            PraxisBraveEngine.AVAILABLE && !current.state.equals("unavailable")
                && !current.state.equals("not_loaded"));
        status.put("version", current.version);
        status.put("updatedAt", current.updatedAt);
        status.put("state", current.state);
        status.put("updatesConfigured", current.isConfigured());
        status.put("lastUpdateError", current.lastError);
      }
    }
    status.put("available", ready);
    status.put("blockedCount", blockedRequests.get());
    if (!initError.isEmpty()) status.put("lastUpdateError", initError);
    return status;
  }

  public static String resourceTypeOf(String url, Map<String, String> headers) {
    String dest = null, accept = null, requestedWith = null;
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        if (header.getKey().equalsIgnoreCase("Sec-Fetch-Dest")) dest = header.getValue();
        if (header.getKey().equalsIgnoreCase("Accept")) accept = header.getValue();
        if (header.getKey().equalsIgnoreCase("X-Requested-With"))
          requestedWith = header.getValue();
      }
    }
    if (dest != null) {
      switch (dest.toLowerCase(Locale.ROOT)) {
        case "script":
        case "worker":
        case "sharedworker":
        case "serviceworker":
          return "script";
        case "style":
          return "stylesheet";
        case "image":
          return "image";
        case "font":
          return "font";
        case "audio":
        case "video":
        case "track":
          return "media";
        case "iframe":
        case "frame":
          return "subdocument";
        case "empty":
          return "xmlhttprequest";
      }
    }
    if ("XMLHttpRequest".equalsIgnoreCase(requestedWith)) return "xmlhttprequest";
    if (accept != null) {
      if (accept.startsWith("image/")) return "image";
      if (accept.startsWith("text/css")) return "stylesheet";
      if (accept.startsWith("text/html")) return "subdocument";
    }
    String path;
    try {
      // URI.create throws on malformed input, and getPath returns null for opaque URIs such as
      // "mailto:x", which raises a NullPointerException. The broad catch turns both cases into
      // "other".
      path = URI.create(url).getPath().toLowerCase(Locale.ROOT);
    } catch (Exception ignored) {
      return "other";
    }
    if (path.matches(".*\\.(js|mjs)$")) return "script";
    if (path.endsWith(".css")) return "stylesheet";
    if (path.matches(".*\\.(png|jpe?g|webp|gif|svg|ico|avif)$")) return "image";
    if (path.matches(".*\\.(woff2?|ttf|otf)$")) return "font";
    if (path.matches(".*\\.(mp[34]|webm|ogg|m4a|m3u8)$")) return "media";
    return "other";
  }

  /**
   * Rejects null, empty and over-253-character values, and any value containing '/' or ':', which
   * rules out URLs, host:port and bracketed IPv6. The value is then converted to ASCII with STD3
   * rules, lowercased, and stripped of one trailing dot. Example: "Example.COM." becomes
   * "example.com".
   */
  public static String normalizeHost(String value) {
    if (value == null || value.length() > 253 || value.isEmpty()
        || value.indexOf('/') >= 0 || value.indexOf(':') >= 0) {
      return null;
    }
    try {
      String host = java.net.IDN.toASCII(value, java.net.IDN.USE_STD3_ASCII_RULES)
          .toLowerCase(Locale.ROOT);
      if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
      return host.isEmpty() ? null : host;
    } catch (IllegalArgumentException ignored) {
      return null;
    }
  }

  public static String hostOf(String value) {
    if (value == null || value.length() > 32_768) return null;
    try {
      URI uri = URI.create(value);
      String scheme = uri.getScheme();
      if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) return null;
      return normalizeHost(uri.getHost());
    } catch (IllegalArgumentException ignored) {
      return null;
    }
  }
}
