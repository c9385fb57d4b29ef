package io.flutter.plugins.webviewflutter;

import android.webkit.WebView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Request blocking and cosmetic filtering for one configuration: whether filtering is enabled
 * and which hosts are exempt.
 *
 * viewTokens gives each cosmetic injection pass its own identity, so a pass can tell whether it
 * is still the latest one for its view.
 */
public final class AdblockEngine {
  public final Map<WebView, Object> viewTokens = Collections.synchronizedMap(new WeakHashMap<>());
  public final boolean enabled;
  public final Set<String> exemptHosts;

  /**
   * A null list means no exemptions. Hosts that fail normalization are dropped.
   */
  public AdblockEngine(boolean enabled, List<String> exemptHosts) {
    this.enabled = enabled;
    HashSet<String> normalized = new HashSet<>();
    if (exemptHosts != null) {
      for (String host : exemptHosts) {
        String exemptHost = AdblockManager.normalizeHost(host);
        if (exemptHost != null) normalized.add(exemptHost);
      }
    }
    this.exemptHosts = Collections.unmodifiableSet(normalized);
  }

  public boolean shouldBlock(String url, String pageUrl, String resourceType, String method) {
    if (!enabled) return false;
    String host = AdblockManager.hostOf(url);
    // Exemption follows the page host, not the request host. A null page host matches nothing.
    if (host == null || exemptHosts.contains(AdblockManager.hostOf(pageUrl))) return false;
    // Without a usable page host, the request is matched as its own source.
    String source = AdblockManager.hostOf(pageUrl) == null ? url : pageUrl;
    boolean blocked = AdblockManager.ready && PraxisBraveEngine.nativeMatches(
        url,
        source,
        resourceType,
        method == null ? "GET" : method);
    if (blocked) AdblockManager.blockedRequests.incrementAndGet();
    return blocked;
  }

  public String getCosmeticFilters(String url, String classesJson, String idsJson) {
    // Both disabled filtering and exempt pages return "", not null.
    if (!enabled || exemptHosts.contains(AdblockManager.hostOf(url))
        || AdblockManager.hostOf(url) == null) {
      return "";
    }
    if (!AdblockManager.ready) return "";
    return PraxisBraveEngine.nativeCosmetic(
        url, classesJson == null ? "[]" : classesJson, idsJson == null ? "[]" : idsJson);
  }
}
