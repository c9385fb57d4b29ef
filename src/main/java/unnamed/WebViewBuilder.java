package unnamed;

/**
 * Builds the plugin's WebViews.
 */
public final class WebViewBuilder {
    public final PluginContext context;
    public final int kind;

    public WebViewBuilder(PluginContext context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public WebViewInstance build() {
        return new WebViewInstance(context.androidContext);
    }
}
