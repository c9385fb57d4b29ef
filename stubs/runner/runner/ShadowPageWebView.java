/*
 * Stand-in for the part of Chromium's WebView that sizes and measures a page, which Robolectric's
 * WebView lacks (its provider keeps every view at 0×0): the view takes the frame its layout gives
 * it, and reports the content height the host runner's layout verb sets, at scale 1. Installed with
 * Robolectric's own WebView shadow, for the host runner and the tests, through
 * src/test/resources/robolectric.properties.
 */
package runner;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @RealObject
    private WebView page;
    /** The page's content height in CSS pixels (0: no content laid out). */
    public int contentHeight;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(Frame.class, page).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected int getContentHeight() {
        return contentHeight;
    }

    @Implementation
    protected float getScale() {
        return 1f;
    }

    @ForType(View.class)
    interface Frame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
