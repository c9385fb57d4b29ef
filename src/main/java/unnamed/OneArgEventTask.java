package unnamed;

import android.webkit.WebView;

/**
 * Sends a one-value WebViewClient event to Dart as [client, view, value]: kind 4
 * onReceivedClientCertRequest (the request Dart answers), 5 requestLoading (the navigation).
 */
public final class OneArgEventTask implements Runnable {
    public static final String[] EVENTS = {null, null, null, null, "onReceivedClientCertRequest", "requestLoading"};

    public final WebViewEventClient client;
    public final WebView view;
    public final Object value;
    public final int kind;

    public OneArgEventTask(WebViewEventClient client, WebView view, Object value, int kind) {
        this.client = client;
        this.view = view;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.messenger.send(EVENTS[kind], client, view, value);
    }
}
