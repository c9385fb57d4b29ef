package unnamed;

import android.webkit.ValueCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Told each time one cookie of a batch is stored; answers the call once every cookie is.
 */
public final class CookieBatchCallback implements ValueCallback<Boolean> {
    public final AtomicInteger remaining;
    public final MethodResult result;

    public CookieBatchCallback(AtomicInteger remaining, MethodResult result) {
        this.remaining = remaining;
        this.result = result;
    }

    @Override
    public void onReceiveValue(Boolean stored) {
        if (remaining.decrementAndGet() == 0) {
            result.success(null);
        }
    }
}
