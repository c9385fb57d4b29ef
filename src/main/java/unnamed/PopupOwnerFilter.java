/*
 * A predicate over pendingPopups entries that selects the popups one view opened.
 */
package unnamed;

import android.webkit.WebView;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Matches the pending popups whose opener is the given view.
 */
public final class PopupOwnerFilter implements Predicate<Map.Entry<Long, PendingPopup>> {
    public final PopupWindowManager manager;
    public final WebView opener;

    public PopupOwnerFilter(PopupWindowManager manager, WebView opener) {
        this.manager = manager;
        this.opener = opener;
    }

    @Override
    public boolean test(Map.Entry<Long, PendingPopup> entry) {
        // Compares by identity rather than equals, so only that exact WebView instance matches.
        return entry.getValue().opener == opener;
    }
}
