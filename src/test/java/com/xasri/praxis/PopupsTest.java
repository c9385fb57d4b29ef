/*
 * Exercises popup windows, JavaScript dialogs and downloads through the host's scripted commands,
 * checking the messages written to its output for Dart. managed loads a page in view 1 and makes
 * it managed by writing one allowed popup origin straight into
 * PopupWindowManager.instance.popupOrigins; the unmanaged and dialog tests use StartTest.withView
 * alone. In these tests 65536 is the id given to the first object the plugin creates itself,
 * whether a popup view, a chrome client or a download listener. A popup waits in pendingPopups
 * until it is finished or closed.
 */
package com.xasri.praxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import runner.HostRunner;
import unnamed.ArgumentLists;
import unnamed.PendingPopup;
import unnamed.PopupWindowManager;

/** From the start: popups, JavaScript dialogs and downloads. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    static final String PIGEON = "dev.flutter.pigeon.webview_flutter_android.";
    static final String EVENT = "dart com.xasri.praxis/browser event ";

    /** View 1 on page url, managed (registered) with the given popup origin. */
    static HostRunner managed(String url, String origin) throws Exception {
        HostRunner host = StartTest.withView();
        host.run("page 1 " + url);
        // Having this entry is what makes view 1 managed; its single origin decides which pages
        // may open popups without a gesture.
        PopupWindowManager.instance.popupOrigins.put(host.view("1"), new HashSet<>(Collections.singleton(origin)));
        return host;
    }

    @Test
    public void gesturePopupIsAnnouncedWaitsAndIsOnePerOpenerUntilClosed() throws Exception {
        HostRunner host = managed("https://shop.example/", "https://shop.example");
        PopupWindowManager manager = PopupWindowManager.instance;
        String out = host.run("window 1 gesture");
        // With a gesture, the popup view is first announced to Dart through pigeon_newInstance,
        // the request is answered, and then a popupOpened event links opener 1 to popup 65536.
        assertTrue(out, out.contains("dart " + PIGEON + "WebView.pigeon_newInstance [65536]\n< window requested\n"
                + EVENT + "{\"kind\":\"popupOpened\",\"openerId\":1,\"viewId\":65536}"));
        PendingPopup pending = manager.pendingPopups.get(65536L);
        assertSame(host.view("1"), pending.opener);
        assertSame(pending.popupView, host.view("65536"));
        // The popup waits restricted, with view 1 recorded as its opener.
        assertTrue(PopupWindowManager.isRestricted(pending.popupView));
        // a second popup from the same opener is refused while the first waits
        out = host.run("window 1 gesture");
        assertTrue(out, out.endsWith("< window refused\n"));
        assertEquals(1, manager.pendingPopups.size());
        // only popups report a close
        assertEquals("> close 1\n", host.run("close 1"));
        assertTrue(host.run("close 65536").contains(EVENT + "{\"kind\":\"popupClosed\",\"viewId\":65536}"));
    }

    @Test
    public void withoutGestureOnlyThePagesExactOriginOpensAPopup() throws Exception {
        HostRunner host = managed("https://shop.example/", "https://shop.example:8443");
        assertEquals("> window 1\n< window refused\n", host.run("window 1"));
        assertTrue(PopupWindowManager.instance.pendingPopups.isEmpty());
        // The host is compared without regard to case: Shop.example:8443 matches the allowed
        // origin, and the popup opens without a gesture.
        host.run("page 1 https://Shop.example:8443/cart");
        String out = host.run("window 1");
        assertTrue(out, out.contains("dart " + PIGEON + "WebView.pigeon_newInstance [65536]\n< window requested"));
        // a blocked navigation in a popup still blank closes it
        host.run("send " + PIGEON + "WebView.setWebViewClient [65536, 2]");
        out = host.run("navigate 65536 https://ad.doubleclick.net/landing");
        assertTrue(out, out.contains(EVENT + "{\"kind\":\"popupClosed\",\"viewId\":65536}\n< cancelled"));
    }

    @Test
    public void unmanagedWindowLoadsInTheOpener() throws Exception {
        HostRunner host = StartTest.withView();
        host.run("page 1 https://shop.example/");
        // With no origins registered for view 1, no popup view is created and the target URL is
        // loaded in the opener instead.
        String out = host.run("window 1 https://news.example/story");
        assertTrue(out, out.contains("< window requested\nwindow unmanaged opens\n< cancelled; view 1 at https://news.example/story"));
        assertFalse(out, out.contains("pigeon_newInstance"));
    }

    @Test
    public void dialogsAreAnsweredByDart() throws Exception {
        HostRunner host = StartTest.withView();
        host.run("page 1 https://shop.example/");
        String confirm = PIGEON + "WebChromeClient.onJsConfirm", prompt = PIGEON + "WebChromeClient.onJsPrompt";
        // host.answers scripts Dart's reply on a channel: a one-element list is a success value,
        // and a three-element list is an error's code, message and details.
        host.answers.put(confirm, Arrays.asList(true));
        String out = host.run("dialog 1 confirm Leave?");
        // The arguments are the chrome client 65536, view 1, the page URL and the dialog text.
        assertTrue(out, out.contains("dart " + confirm + " [65536,1,\"https://shop.example/\",\"Leave?\"]\n< dialog confirmed"));
        host.answers.put(confirm, Arrays.asList(false));
        out = host.run("dialog 1 confirm Leave?");
        assertTrue(out, out.contains("< dialog cancelled"));
        host.answers.put(confirm, Arrays.asList("bad", "Dart failed", null));
        out = host.run("dialog 1 confirm Leave?");
        // An error reply leaves the dialog unanswered, and the failure is logged.
        assertFalse(out, out.contains("< dialog"));
        assertTrue(out, out.contains("log PluginContext: A call to Dart failed (unnamed.FlutterError: Dart failed)"));
        host.answers.put(prompt, Arrays.asList("Ada"));
        out = host.run("dialog 1 prompt Name?");
        // A prompt also sends its default text, here empty; the reply text is what confirms it.
        assertTrue(out, out.contains("dart " + prompt + " [65536,1,\"https://shop.example/\",\"Name?\",\"\"]\n< dialog confirmed \"Ada\""));
        // A null reply cancels the prompt.
        host.answers.put(prompt, ArgumentLists.of(null));
        assertTrue(host.run("dialog 1 prompt Name?").contains("< dialog cancelled"));
        assertTrue(host.run("dialog 1 alert Saved").contains("< dialog confirmed"));
    }

    @Test
    public void downloadReachesDartWithItsFiveValues() throws Exception {
        HostRunner host = StartTest.withView();
        WebView view = host.view("1");
        // After the view id the words are URL, MIME type and length, and the rest of the line,
        // spaces included, is the content disposition.
        String out = host.run("download 1 https://shop.example/a.pdf application/pdf 52431 attachment; filename=a.pdf");
        assertTrue(out, out.contains("dart " + PIGEON + "DownloadListener.onDownloadStart [65536,\"https://shop.example/a.pdf\",\""
                + view.getSettings().getUserAgentString().substring(0, 40)));
        // The order Dart receives is listener id, URL, user agent, disposition, MIME type, then
        // length as a number.
        assertTrue(out, out.contains("\",\"attachment; filename=a.pdf\",\"application/pdf\",52431]"));
    }
}
