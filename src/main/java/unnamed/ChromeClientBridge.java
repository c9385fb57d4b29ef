package unnamed;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WebChromeClient the plugin gives its WebViews: popups as PopupWebChromeClient handles them,
 * and JavaScript alert, confirm and prompt sent to Dart, which answers them.
 */
public final class ChromeClientBridge extends PopupWebChromeClient {
    public final WebViewBuilder api;

    public ChromeClientBridge(WebViewBuilder api) {
        this.api = api;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return ask("onJsAlert", new JsResultCallback(this, result, 1), view, url, message);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return ask("onJsConfirm", new JsResultCallback(this, result, 0), view, url, message);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return ask("onJsPrompt", new JsResultCallback(this, result, 2), view, url, message, defaultValue);
    }

    /** Sends [this, arguments...] on WebChromeClient.method; Dart's answer goes to handler as a CallResult. */
    private boolean ask(String method, ResultHandler handler, Object... arguments) {
        String channel = PigeonCodec.PREFIX + "WebChromeClient." + method;
        List<Object> message = new ArrayList<>(Arrays.asList(arguments));
        message.add(0, this);
        new PigeonChannel(api.context.messenger, channel, api.context.messageCodec(), null)
                .send(message, reply -> handler.handle(CallResult.of(reply, channel)));
        return true;
    }
}
