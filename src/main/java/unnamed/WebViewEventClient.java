/*
 * Forwards WebView callbacks to messenger.dispatcher as posted event tasks, and adds ad blocking
 * and popup restrictions on top. onPageStarted records each view's page URL in viewUrls. That URL
 * later serves as the source URL when shouldInterceptRequest asks the AdblockManager engine
 * whether to block a resource, and when shouldOverrideUrlLoading decides whether to cancel a
 * navigation. Page commit and page finish both inject cosmetic rules before their events are
 * posted. Navigations cancelled by the popup or blocking checks are not dispatched at all.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import io.flutter.plugins.webviewflutter.AdblockManager;

public final class WebViewEventClient extends WebViewClient {
    public static final int DEFAULT_FLAGS = 0;

    public final WebViewApiHolder messenger;
    /**
     * Not set in this class; while false, every navigation that reaches the dispatcher is allowed
     * to load.
     */
    public boolean returnValueForShouldOverrideUrlLoading = false;
    /**
     * Weak keys let destroyed views drop out. The synchronized wrapper matters because WebView
     * calls shouldInterceptRequest off the UI thread, while page callbacks write to the map from
     * it.
     */
    public final Map<WebView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<>());

    public WebViewEventClient(WebViewApiHolder manager) {
        this.messenger = manager;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Rules are injected both here and at commit, so a page gets them as soon as it is visible
        // and again once loading ends.
        AdblockManager.injectCosmeticRules(view, url);
        messenger.dispatcher.post(new UrlEventTask(this, view, url, 2));
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Stored before the event is posted, so requests from this page already see it as their
        // source URL.
        viewUrls.put(view, url);
        messenger.dispatcher.post(new UrlEventTask(this, view, url, 0));
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        AdblockManager.injectCosmeticRules(view, url);
        messenger.dispatcher.post(new UrlEventTask(this, view, url, 3));
    }

    @Override
    public final void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error) {
        messenger.dispatcher.post(new TwoArgEventTask(this, view, request, error, 4));
    }

    @Override
    public final void onReceivedSslError(
            WebView view, SslErrorHandler handler, SslError error) {
        // This method neither proceeds nor cancels the handler; it only posts it.
        messenger.dispatcher.post(new TwoArgEventTask(this, view, handler, error, 3));
    }

    @Override
    public final void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse errorResponse) {
        messenger.dispatcher.post(new TwoArgEventTask(this, view, request, errorResponse, 5));
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(
            WebView view, WebResourceRequest request) {
        String rawUrl = request.getUrl().toString();
        // Null when no page start has been seen for this view, in which case the engine is given a
        // null source URL.
        String sourceUrl = viewUrls.get(view);
        // Main-frame requests are always typed "document"; resourceTypeOf types the rest from URL and
        // headers.
        String type =
                request.isForMainFrame()
                        ? "document"
                        : AdblockManager.resourceTypeOf(
                                rawUrl, request.getRequestHeaders());
        String httpMethod = request.getMethod();
        boolean blocked = AdblockManager.engine.shouldBlock(rawUrl, sourceUrl, type, httpMethod);
        if (blocked) {
            // A blocked resource gets an empty text body with status 204 and no headers instead of
            // being fetched.
            return new WebResourceResponse(
                    "text/plain",
                    "UTF-8",
                    HttpURLConnection.HTTP_NO_CONTENT,
                    "No Content",
                    Collections.emptyMap(),
                    new ByteArrayInputStream(new byte[0]));
        }
        // The base WebViewClient returns null, letting WebView load the resource itself.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // In a restricted view, every URL outside the allow list, other than about:blank and blob:
        // URLs, is cancelled. Only a main-frame navigation with a user gesture, while a manager
        // instance exists, is also reported.
        if (PopupWindowManager.isRestricted(view)) {
            String url = request.getUrl().toString();
            if (!PopupWindowManager.isAllowedUrl(url)
                    && !"about:blank".equals(url)
                    && !url.startsWith("blob:")) {
                if (request.isForMainFrame()) {
                    boolean hasUserGesture = request.hasGesture();
                    if (PopupWindowManager.instance != null && hasUserGesture) {
                        // For example, a tapped link to an external page in tracked view 7 sends
                        // kind externalNavigation, viewId 7, its url, and the view's current URL
                        // as sourceUrl.
                        Map<String, Object> event = new HashMap<>();
                        Long viewId =
                                PopupWindowManager.instance.context.instances
                                        .getIdentifier(view);
                        if (viewId == null) {
                            return true; // view not tracked, block silently
                        }
                        event.put("kind", "externalNavigation");
                        event.put("viewId", viewId);
                        event.put("url", url);
                        event.put("sourceUrl", view.getUrl());
                        PopupWindowManager.instance.eventChannel.send("event", event, null);
                        return true;
                    }
                }
                // Subframe loads and main-frame loads without a gesture are cancelled silently.
                return true;
            }
        }
        if (request.getUrl() != null) {
            String url = request.getUrl().toString();
            boolean isMainFrame = request.isForMainFrame();
            String sourceUrl = viewUrls.get(view);
            // A popup with no recorded page start uses its opener's current URL as the source, so
            // blocking rules still see where it came from.
            if (sourceUrl == null && PopupWindowManager.instance != null) {
                WebView opener = PopupWindowManager.instance.openers.get(view);
                sourceUrl = opener != null ? opener.getUrl() : null;
            }
            // When shouldBlock returns true the navigation is always cancelled; popups still blank are
            // closed too.
            if (AdblockManager.shouldBlock(url, isMainFrame, sourceUrl)) {
                if (request.isForMainFrame() && PopupWindowManager.instance != null) {
                    PopupWindowManager mgr = PopupWindowManager.instance;
                    if (mgr.popups.contains(view)) {
                        // A popup that already shows a page only has this navigation
                        // cancelled; one still at null or about:blank is closed.
                        String popupUrl = view.getUrl();
                        if (popupUrl != null && !"about:blank".equals(popupUrl)) {
                            return true;
                        }
                        WebView opener = PopupWindowManager.instance.openers.get(view);
                        if (opener != null) {
                            // The opener is restored before popupClosed is sent for the popup.
                            PopupWindowManager.instance.restoreOpener(opener);
                        }
                        PopupWindowManager.instance.sendPopupEvent("popupClosed", view, null);
                        return true;
                    }
                }
                // Blocked subframe loads and blocked main-frame loads outside popups are simply
                // cancelled.
                return true;
            }
        }
        // Only navigations not cancelled above reach the dispatcher. They are then cancelled only
        // for an unrestricted view's main frame while returnValueForShouldOverrideUrlLoading is
        // set.
        messenger.dispatcher.post(new OneArgEventTask(this, view, request, 5));
        return !PopupWindowManager.isRestricted(view)
                        && request.isForMainFrame()
                        && returnValueForShouldOverrideUrlLoading;
    }

    @Override
    public final void onReceivedHttpAuthRequest(
            WebView view, HttpAuthHandler handler, String host, String realm) {
        // Auth requests pass handler, host and realm to CredentialEventTask;
        // onReceivedLoginRequest passes realm, account and args in the same slots.
        messenger.dispatcher.post(new CredentialEventTask(this, view, handler, host, realm));
    }

    @Override
    public final void onReceivedLoginRequest(
            WebView view, String realm, String account, String args) {
        messenger.dispatcher.post(new CredentialEventTask(this, view, realm, account, args));
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        messenger.dispatcher.post(new TwoArgEventTask(this, view, dontResend, resend, 2));
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        messenger.dispatcher.post(new HistoryEventTask(this, view, url, isReload));
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        messenger.dispatcher.post(new OneArgEventTask(this, view, request, 4));
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        messenger.dispatcher.post(new UrlEventTask(this, view, url, 1));
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        messenger.dispatcher.post(new ScaleEventTask(this, view, oldScale, newScale));
    }
}
