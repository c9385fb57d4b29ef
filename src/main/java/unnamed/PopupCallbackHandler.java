package unnamed;

import android.os.Message;
import android.webkit.WebView;

import java.util.Collections;

/**
 * Dart's reply to the pigeon_newInstance of a popup. Taken: the popup waits in pendingPopups under
 * its id for finishPopup, and Dart is told (popupOpened, with the opener's id). Refused, failed or
 * already known: the popup is dismissed and its opener may open another.
 */
public final class PopupCallbackHandler implements ResultCallback {
    public final PopupWindowManager manager;
    public final WebView popup;
    public final WebView opener;
    public final Message resultMessage;

    public PopupCallbackHandler(PopupWindowManager manager, WebView popup, WebView opener, Message resultMessage) {
        this.manager = manager;
        this.popup = popup;
        this.opener = opener;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onError(ErrorResponse response) {
        if (response.value != ErrorCodes.SUCCESS) {
            if (response.isFailure()) PluginContext.reportError(((FailureResult) response.value).error);
            manager.dismiss(popup);
            return;
        }
        manager.pendingPopups.put(manager.context.instances.getIdentifier(popup), new PendingPopup(opener, popup, resultMessage));
        manager.sendPopupEvent("popupOpened", popup, Collections.singletonMap("openerId", manager.context.instances.getIdentifier(opener)));
    }
}
