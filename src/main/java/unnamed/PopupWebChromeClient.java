/*
 * Decides whether a WebView may open a new window, and reports when a tracked popup closes. For
 * views flagged as restricted, the shared PopupWindowManager state decides: a popup is created
 * only for an opener listed in its origin map that has not already opened one, and only on a user
 * gesture or when the opener's current origin is in its allowed set. The new view copies some of
 * the opener's settings, inherits its allowed origins, is registered and announced over a message
 * channel, and PopupCallbackHandler finishes the request. Unrestricted views get a plain WebView
 * through the message's transport, but only when webViewClient is set.
 */
package unnamed;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

public class PopupWebChromeClient extends WebChromeClient {
    public WebViewClient webViewClient;

    @Override
    public final void onCloseWindow(WebView webView) {
        // When the shared instance is null, or the view is not one of its popups, no close event
        // is sent.
        PopupWindowManager popupWindowManager = PopupWindowManager.instance;
        if (popupWindowManager != null && popupWindowManager.popups.contains(webView)) {
            PopupWindowManager.instance.sendPopupEvent("popupClosed", webView, null);
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        if (PopupWindowManager.isRestricted(view)) {
            PopupWindowManager popupWindowManager = PopupWindowManager.instance;
            if (popupWindowManager != null) {
                Set<WebView> set = popupWindowManager.popupSources;
                WeakHashMap<WebView, Set<String>> weakHashMap = popupWindowManager.popupOrigins;
                // Openers without an entry in the origin map get false with no dismiss call.
                if (weakHashMap.containsKey(view)) {
                    String origin = view.getUrl();
                    String mainOrigin = "";
                    // mainOrigin stays empty for a null or disallowed URL, so only a user gesture
                    // can then allow the popup.
                    if (origin != null && PopupWindowManager.isAllowedUrl(origin)) {
                        Uri url = Uri.parse(origin);
                        int port = url.getPort();
                        // The port is only part of the origin when it is not the scheme's default
                        boolean explicitPort = port >= 0
                                && (port != 443 || !"https".equals(url.getScheme()))
                                && (port != 80 || !"http".equals(url.getScheme()));
                        StringBuilder scheme = new StringBuilder();
                        scheme.append(url.getScheme());
                        scheme.append("://");
                        String host = url.getHost();
                        // Lowercasing with Locale.ROOT keeps the comparison against stored origins
                        // the same on every device locale.
                        String lowerCase = host.toLowerCase(Locale.ROOT);
                        scheme.append(lowerCase);
                        if (explicitPort) {
                            mainOrigin = ":" + port;
                        }
                        scheme.append(mainOrigin);
                        mainOrigin = scheme.toString();
                    }
                    // popupSources allows one popup per opener, so a second request from the same
                    // opener falls through to dismiss.
                    if ((userGesture || (!mainOrigin.isEmpty() && weakHashMap.get(view).contains(mainOrigin))) && !set.contains(view)) {
                        PluginContext pluginContext = popupWindowManager.context;
                        WebViewInstance popup = new WebViewBuilder(pluginContext, 5).build();
                        popup.getSettings().setJavaScriptEnabled(view.getSettings().getJavaScriptEnabled());
                        popup.getSettings().setDomStorageEnabled(true);
                        popup.getSettings().setUserAgentString(view.getSettings().getUserAgentString());
                        popup.getSettings().setSupportMultipleWindows(true);
                        popup.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        popup.getSettings().setAllowFileAccess(false);
                        popupWindowManager.popups.add(popup);
                        popupWindowManager.openers.put(popup, view);
                        set.add(view);
                        // The popup gets its own copy of the opener's allowed origins, so a later
                        // change to one set does not affect the other.
                        weakHashMap.put(popup, new HashSet<>(weakHashMap.get(view)));
                        PopupCallbackHandler results = new PopupCallbackHandler(popupWindowManager, popup, view, resultMsg);
                        InstanceRegistry api = pluginContext.instances;
                        // An already registered popup is reported as an error through the handler,
                        // yet true is still returned.
                        if (api.containsInstance(popup)) {
                            results.onError(new ErrorResponse(ErrorCodes.POPUP_UNSUPPORTED));
                            return true;
                        }
                        long instanceId = api.addInstance(popup);
                        PluginMessenger messenger = pluginContext.messenger;
                        PigeonCodec codec = pluginContext.messageCodec();
                        // Returning true marks window creation as pending, and the handler
                        // completes or fails it once the channel replies.
                        new PigeonChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance", codec, null).send(ArgumentLists.of(instanceId), new WebViewChannelHandler(3, results));
                        return true;
                    }
                    // A rejected request dismisses the opener and returns false, so no window is
                    // created.
                    popupWindowManager.dismiss(view);
                    return false;
                }
                return false;
            }
            return false;
        }
        WebView popup = new WebView(view.getContext());
        // The field acts only as a switch here, because the popup gets a new FamilyWebViewClient
        // wrapping the opener rather than this client.
        if (this.webViewClient != null) {
            popup.setWebViewClient(new FamilyWebViewClient(1, new BrowserHost(view)));
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popup);
            resultMsg.sendToTarget();
            return true;
        }
        return false;
    }
}
