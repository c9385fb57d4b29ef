/*
 * Holds one doUpdateVisitedHistory event as a Runnable so the send to Dart can happen later,
 * through the client's messenger.
 */
package unnamed;

import android.webkit.WebView;

/**
 * Sends doUpdateVisitedHistory [client, view, url, isReload] to Dart.
 */
public final class HistoryEventTask implements Runnable {
    public final WebViewEventClient client;
    public final WebView view;
    public final String url;
    public final boolean isReload;

    /**
     * Only stores the values; nothing reaches Dart until run is called.
     */
    public HistoryEventTask(WebViewEventClient client, WebView view, String url, boolean isReload) {
        this.client = client;
        this.view = view;
        this.url = url;
        this.isReload = isReload;
    }

    @Override
    public void run() {
        client.messenger.send("doUpdateVisitedHistory", client, view, url, isReload);
    }
}
