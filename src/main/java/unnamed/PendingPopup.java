package unnamed;

import android.os.Message;
import android.webkit.WebView;

/**
 * A popup Dart has been told of, waiting for finishPopup to hand it to its opener through the
 * result message.
 */
public final class PendingPopup {
    public final WebView opener;
    public final WebView popupView;
    public final Message resultMessage;

    public PendingPopup(WebView opener, WebView popupView, Message resultMessage) {
        this.opener = opener;
        this.popupView = popupView;
        this.resultMessage = resultMessage;
    }
}
