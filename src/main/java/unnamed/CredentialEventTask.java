package unnamed;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

/**
 * Sends a credential request to Dart: with an HttpAuthHandler, onReceivedHttpAuthRequest
 * [client, view, handler, host, realm]; else onReceivedLoginRequest [client, view, realm, account,
 * args].
 */
public final class CredentialEventTask implements Runnable {
    public final WebViewEventClient client;
    public final WebView view;
    public final Object first;
    public final String second;
    public final String third;

    public CredentialEventTask(WebViewEventClient client, WebView view, Object first, String second, String third) {
        this.client = client;
        this.view = view;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        client.messenger.send(first instanceof HttpAuthHandler ? "onReceivedHttpAuthRequest" : "onReceivedLoginRequest",
                client, view, first, second, third);
    }
}
