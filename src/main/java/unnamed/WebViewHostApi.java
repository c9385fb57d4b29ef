package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * The WebView pigeon calls Dart makes: kind 0 WebView.pigeon_defaultConstructor [id] builds and
 * registers a WebView, kind 1 WebView.setWebViewClient [viewId, clientId] gives it and its
 * PopupWebChromeClient a client. Either answers [null], or [code, message, details] on failure.
 */
public final class WebViewHostApi implements MessageHandler {
    public final int kind;
    public final PluginContext context;

    public WebViewHostApi(int kind, PluginContext context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void handleMessage(Object message, MethodCall reply) {
        List<?> arguments = (List<?>) message;
        List<Object> wrapped;
        try {
            long identifier = (Long) arguments.get(0);
            if (kind == 0) {
                context.instances.addInstance(identifier, new WebViewBuilder(context, 5).build());
            } else {
                WebView view = (WebView) context.instances.get(identifier);
                Long clientId = (Long) arguments.get(1);
                WebViewClient client = clientId == null ? new WebViewClient() : (WebViewClient) context.instances.get(clientId);
                view.setWebViewClient(client);
                if (view.getWebChromeClient() instanceof PopupWebChromeClient) {
                    ((PopupWebChromeClient) view.getWebChromeClient()).webViewClient = client;
                }
            }
            wrapped = ArgumentLists.of(null);
        } catch (Throwable error) {
            wrapped = PigeonCodec.wrapError(error);
        }
        reply.reply(wrapped);
    }
}
