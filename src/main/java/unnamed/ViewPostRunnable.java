/*
 * Dispatches on kind when run. Kind 15 needs a WebView as its target, and any other kind throws.
 */
package unnamed;

import android.webkit.WebView;

/**
 * Work posted to a view. Kind 15 removes the cosmetic CSS that CosmeticProbeCallback injected.
 */
public final class ViewPostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ViewPostRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15:
                ((WebView) target).evaluateJavascript("(()=>{const s=document.getElementById('"
                        + CosmeticProbeCallback.STYLE_ID + "');if(s)s.remove()})()", null);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
