package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes each answer to the wrapped result on the main thread, whichever thread gives it.
 */
public final class AsyncResult implements MethodResult {
    public final MethodResult result;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncResult(MethodResult result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        mainHandler.post(() -> result.success(value));
    }

    @Override
    public void error(String code, String message, Object details) {
        mainHandler.post(() -> result.error(code, message, details));
    }

    @Override
    public void notImplemented() {
        mainHandler.post(result::notImplemented);
    }
}
