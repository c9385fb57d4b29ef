package unnamed;

import android.webkit.WebView;

/**
 * Sends a two-value WebViewClient event to Dart as [client, view, first, second]: kind 2
 * onFormResubmission (the don't-resend and resend messages), 3 onReceivedSslError (handler, error),
 * 4 onReceivedRequestError (request, error), 5 onReceivedHttpError (request, response).
 */
public final class TwoArgEventTask implements Runnable {
    public static final String[] EVENTS = {null, null, "onFormResubmission", "onReceivedSslError",
            "onReceivedRequestError", "onReceivedHttpError"};

    public final WebViewEventClient client;
    public final WebView view;
    public final Object first;
    public final Object second;
    public final int kind;

    public TwoArgEventTask(WebViewEventClient client, WebView view, Object first, Object second, int kind) {
        this.client = client;
        this.view = view;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.messenger.send(EVENTS[kind], client, view, first, second);
    }
}
