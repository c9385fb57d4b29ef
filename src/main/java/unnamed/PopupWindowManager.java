package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The browser's view bookkeeping. Registered views and their popups are restricted: they only
 * navigate to web URLs. Events for Dart go out as "event" calls on the browser channel.
 */
public final class PopupWindowManager {
    public static PopupWindowManager instance;

    public final PluginContext context;
    public final PigeonChannel eventChannel;
    /** Registered views and popups, each with the origins that may open a popup without a gesture. */
    public final WeakHashMap<WebView, Set<String>> popupOrigins = new WeakHashMap<>();
    /** Openers with a popup open: one each. */
    public final Set<WebView> popupSources = Collections.newSetFromMap(new WeakHashMap<>());
    public final Set<WebView> popups = Collections.newSetFromMap(new WeakHashMap<>());
    /** Popups announced to Dart, by instance id, until finishPopup hands them to their opener. */
    public final HashMap<Long, PendingPopup> pendingPopups = new HashMap<>();
    /** Each popup's opener. */
    public final WeakHashMap<WebView, WebView> openers = new WeakHashMap<>();
    /** Per view, its client, chrome callbacks and saved state; dispose drops them. */
    public final WeakHashMap<WebView, Object> viewClients = new WeakHashMap<>();
    public final WeakHashMap<WebView, Object> viewCallbacks = new WeakHashMap<>();
    public final WeakHashMap<WebView, Object> viewStates = new WeakHashMap<>();

    public PopupWindowManager(PluginContext context, PigeonChannel eventChannel) {
        this.context = context;
        this.eventChannel = eventChannel;
    }

    /** A view the browser manages: registered, or a popup. */
    public static boolean isRestricted(WebView view) {
        PopupWindowManager manager = instance;
        return manager != null && (manager.popupOrigins.containsKey(view) || manager.popups.contains(view));
    }

    /** An http or https URL with a host. */
    public static boolean isAllowedUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    /** The opener's popup is gone: it may open another. */
    public void restoreOpener(WebView opener) {
        popupSources.remove(opener);
    }

    /**
     * Closes a popup the browser will not show or keep: its opener may open another and Dart is told
     * popupClosed. A view that is not a popup is left as it is.
     */
    public void dismiss(WebView view) {
        if (!popups.contains(view)) return;
        WebView opener = openers.get(view);
        if (opener != null) restoreOpener(opener);
        sendPopupEvent("popupClosed", view, null);
    }

    /** Sends {kind, viewId, ...extra} to Dart. */
    public void sendPopupEvent(String kind, WebView view, Map<String, Object> extra) {
        Map<String, Object> event = new HashMap<>();
        if (extra != null) event.putAll(extra);
        event.put("kind", kind);
        event.put("viewId", context.instances.getIdentifier(view));
        eventChannel.send("event", event, null);
    }
}
