/*
 * Keeps a plugin context and a kind. build() gives a fresh view a chrome client bridged to this
 * builder and a download listener.
 */
package unnamed;

/**
 * Builds the plugin's WebViews, each with its ChromeClientBridge and a DownloadDispatcher.
 */
public final class WebViewBuilder {
    public final PluginContext context;
    public final int kind;

    public WebViewBuilder(PluginContext context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public WebViewInstance build() {
        WebViewInstance view = new WebViewInstance(context.androidContext);
        view.setWebChromeClient(new ChromeClientBridge(this));
        // Each view gets its own DownloadHandler, bound to the same plugin context.
        view.setDownloadListener(new DownloadDispatcher(new DownloadHandler(context)));
        return view;
    }
}
