package unnamed;

import io.flutter.plugins.webviewflutter.AdblockManager;

/**
 * Kind 16: checks for signed filter updates at the given manifest URL, then answers the ad-block
 * status, or update_failed with the failure's message.
 */
public final class UpdateFiltersTask implements Runnable {
    public final String manifestUrl;
    public final int kind;
    public final MethodResult result;

    public UpdateFiltersTask(String manifestUrl, int kind, MethodResult result) {
        this.manifestUrl = manifestUrl;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                try {
                    AdblockManager.updater.checkForUpdates(manifestUrl);
                    result.success(AdblockManager.getStatus());
                } catch (Throwable error) {
                    result.error("update_failed", String.valueOf(error.getMessage()), null);
                }
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
