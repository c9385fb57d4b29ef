package unnamed;

import android.webkit.WebView;

/**
 * Sends a URL event of a WebViewClient to Dart: kind 0 onPageStarted, 1 onLoadResource,
 * 2 onPageFinished, 3 onPageCommitVisible, each with [client, view, url].
 */
public final class UrlEventTask implements Runnable {
    public static final String[] EVENTS = {"onPageStarted", "onLoadResource", "onPageFinished", "onPageCommitVisible"};

    public final WebViewEventClient client;
    public final WebView view;
    public final String url;
    public final int kind;

    public UrlEventTask(WebViewEventClient client, WebView view, String url, int kind) {
        this.client = client;
        this.view = view;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.messenger.send(EVENTS[kind], client, view, url);
    }
}
