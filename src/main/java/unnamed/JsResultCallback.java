/*
 * Settles a pending WebView JavaScript dialog once an asynchronous CallResult arrives. The mode
 * picks the kind of dialog. A failed result is reported, and the JsResult is left neither
 * confirmed nor cancelled.
 */
package unnamed;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class JsResultCallback implements ResultHandler {
    public final int mode;
    public final ChromeClientBridge owner;
    public final JsResult result;

    public JsResultCallback(ChromeClientBridge owner, JsResult result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final Object handle(Object outcome) {
        int currentMode = this.mode;
        JsResult jsResult;
        // Mode 0 treats the value as a yes or no answer. Only Boolean.TRUE confirms; any other
        // value, null included, cancels.
        if (currentMode != 0) {
            jsResult = this.result;
            CallResult callResult;
            // Any mode other than 0 or 1 casts the result to JsPromptResult and expects a String
            // value.
            if (currentMode != 1) {
                JsPromptResult promptResult = (JsPromptResult)jsResult;
                callResult = (CallResult)outcome;
                if (callResult.failed) {
                    PluginContext.reportError(callResult.error);
                } else {
                    String text = (String)callResult.value;
                    // A null text cancels the prompt, while an empty string still confirms it with
                    // empty input.
                    if (text != null) {
                        promptResult.confirm(text);
                    } else {
                        promptResult.cancel();
                    }
                }
            } else {
                callResult = (CallResult)outcome;
                if (callResult.failed) {
                    PluginContext.reportError(callResult.error);
                } else {
                    // Mode 1 ignores the value and confirms whenever the call succeeded.
                    jsResult.confirm();
                }
            }
        } else {
            jsResult = this.result;
            CallResult callResult = (CallResult)outcome;
            if (callResult.failed) {
                PluginContext.reportError(callResult.error);
            } else if (Boolean.TRUE.equals(callResult.value)) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        }

        return null;
    }
}
