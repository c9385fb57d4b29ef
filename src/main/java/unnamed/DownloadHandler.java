package unnamed;

/**
 * The WebStorage and DownloadListener proxy APIs.
 */
public final class DownloadHandler {
    public final PluginContext host;

    public DownloadHandler(PluginContext host) {
        this.host = host;
    }
}
