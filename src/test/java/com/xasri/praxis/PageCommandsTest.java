/*
 * Drives MainActivity's page and browser method channels in a Robolectric host and checks attach,
 * capture, print, PDF export, browser-view registration, cookies, popup hand-off, disposal and the
 * navigation policy for registered views. withViews builds the shared fixture on
 * StartTest.withView: it adds view 4, which is never laid out, and loads and lays out view 1. page
 * and browser each send one MethodCall through the messenger using Answer, then settle the host so
 * queued main-thread work has run before the captured result is read. Tests also read and write
 * PopupWindowManager.instance and the activity's plugin instances directly, to set up or check the
 * state that the channels act on.
 */
package com.xasri.praxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import runner.HostRunner;
import unnamed.*;

/** Page and browser commands and the restricted views, through the page and browser channels. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    /** Views 1 (client 2, shown, 547×400 with a 2000 px page) and 4 (never shown), as Dart makes them. */
    static HostRunner withViews() throws Exception {
        // withView gives view 1 with client 2; view 4 gets no client, page or layout, and the
        // failing capture and PDF cases depend on that.
        HostRunner host = StartTest.withView();
        host.run("send " + StartTest.PIGEON + "WebView.pigeon_defaultConstructor [4]");
        host.run("page 1 https://shop.example/");
        // The numbers are width, height and content height: the 400 px screenshots, 2000 px
        // full-page captures and three PDF slices below all follow from them.
        host.run("layout 1 547 400 2000");
        return host;
    }

    /** A call's result, or its error code and message. */
    static class Answer implements MethodResult {
        /**
         * Holds whichever callback fired last; null means either no callback yet or a success with
         * null, so failures are checked by comparing error strings.
         */
        Object value;
        @Override public void success(Object result) { value = result; }
        /**
         * Errors are flattened into one "code: message" string so tests compare a single value;
         * details are dropped.
         */
        @Override public void error(String code, String message, Object details) { value = code + ": " + message; }
        @Override public void notImplemented() { value = "notImplemented"; }

        static Answer call(HostRunner host, String channel, String method, String json) throws Exception {
            Answer answer = new Answer();
            // A null json sends a call with no arguments; nothing is settled here, so savePdf can
            // issue two calls before either finishes.
            host.activity.messenger.call(channel, new MethodCall(method, json == null ? null : HostRunner.json(json), 0, false), answer);
            return answer;
        }
    }

    static Object page(HostRunner host, String method, String json) throws Exception {
        Answer answer = Answer.call(host, MainActivity.PAGE_CHANNEL, method, json);
        // Settling first means asynchronous answers, such as capture bytes or a PDF path, are in
        // value when it is read.
        host.settle();
        return answer.value;
    }

    static Object browser(HostRunner host, String method, String json) throws Exception {
        Answer answer = Answer.call(host, MainActivity.BROWSER_CHANNEL, method, json);
        host.settle();
        return answer.value;
    }

    /** The height in a PNG's header. */
    static int pngHeight(Object png) {
        // The first four bytes must be the PNG signature, otherwise the test fails here.
        assertEquals(0x89504e47, ByteBuffer.wrap((byte[]) png).getInt());
        // After the 8-byte signature come the IHDR length and type, 4 bytes each, then width at
        // offset 16 and height at offset 20, both big-endian as ByteBuffer reads them by default.
        return ByteBuffer.wrap((byte[]) png, 20, 4).getInt();
    }

    @Test
    public void attachCaptureAndPrint() throws Exception {
        HostRunner host = withViews();
        MainActivity activity = host.activity;
        WebView shown = host.view("1");
        assertEquals("no_page: No page is loaded in the active tab.", page(host, "print", null));
        // without an id the window's WebView is attached; an id names any registered view
        assertEquals(true, page(host, "attach", null));
        assertSame(shown, activity.webView);
        assertEquals(true, page(host, "attach", "{\"webViewId\": 4}"));
        assertSame(activity.pluginContext.instances.get(4), activity.webView);
        // An unknown id answers false and also clears the attached view instead of keeping the
        // previous one; capture with that id then reports no_page.
        assertEquals(false, page(host, "attach", "{\"webViewId\": 9}"));
        assertNull(activity.webView);
        assertEquals("no_page: No page is loaded in the active tab.", page(host, "capture", "{\"webViewId\": 9}"));

        // Without fullPage the image is the viewport height, 400; with it, the content height,
        // 2000. The view is still 400 tall afterwards, so a full-page capture leaves its size as
        // it found it.
        assertEquals(400, pngHeight(page(host, "capture", "{\"webViewId\": 1}")));
        assertEquals(2000, pngHeight(page(host, "capture", "{\"webViewId\": 1, \"fullPage\": true}")));
        assertEquals(400, shown.getHeight());
        // print hands the attached page to the print service (Robolectric's has none bound: it logs)
        page(host, "attach", null);
        assertEquals(true, page(host, "print", "{\"jobName\": \"Shop\"}"));
        assertTrue(host.out.toString(), host.out.toString().contains("log PrintManager: Feature android.software.print not available"));
    }

    @Test
    public void savePdfWritesOneA4PagePerSliceAndRefusesWhileBusy() throws Exception {
        HostRunner host = withViews();
        // Both calls go out before any settling, so the first export is still pending when the
        // second arrives and the second is refused as busy.
        Answer first = Answer.call(host, MainActivity.PAGE_CHANNEL, "savePdf", "{\"webViewId\": 1}");
        Answer second = Answer.call(host, MainActivity.PAGE_CHANNEL, "exportPdf", "{\"webViewId\": 1}");
        assertEquals("pdf_busy: A page PDF export is already in progress.", second.value);
        host.settle();
        // 2000 px at 547 px wide: slices of 794 px, so 3 pages
        String pdf = new String(Files.readAllBytes(new File((String) first.value).toPath()), StandardCharsets.US_ASCII);
        // Each A4 page carries one 595×842 MediaBox, so counting them counts pages: 794 + 794 +
        // 412 px covers the 2000 px page.
        assertEquals(3, pdf.split("/MediaBox \\[0 0 595 842\\]", -1).length - 1);
        // Once the export ends its busy slot is cleared and view 1 is back at its 400 px height.
        assertNull(host.activity.pdfExport);
        assertEquals(400, host.view("1").getHeight());
        // a view never laid out fails, leaving no file behind
        int files = host.activity.getCacheDir().list().length;
        assertEquals("pdf_failed: The page could not be saved as a PDF.", page(host, "savePdf", "{\"webViewId\": 4}"));
        assertEquals(files, host.activity.getCacheDir().list().length);
        assertNull(host.activity.pdfExport);
    }

    @Test
    public void browserCommandsRegisterSetCookiesFinishPopupsAndDispose() throws Exception {
        HostRunner host = withViews();
        PopupWindowManager manager = PopupWindowManager.instance;
        WebView view = host.view("1");
        WebView popup = (WebView) host.activity.pluginContext.instances.get(4);
        assertEquals("browser-engine: Browser view is unavailable.", browser(host, "register", "{\"viewId\": 9}"));
        // The origin list is stored for view 1; popup policy reads it later.
        assertEquals(null, browser(host, "register", "{\"viewId\": 1, \"popupOrigins\": [\"https://shop.example\"]}"));

        // A non-web scheme is refused as a cookie destination; for https each cookie is set and
        // they read back joined by "; ".
        assertEquals("browser-engine: Invalid cookie destination.", browser(host, "setCookies", "{\"url\": \"intent://x\", \"cookies\": [\"a=1\"]}"));
        assertEquals(null, browser(host, "setCookies", "{\"url\": \"https://shop.example/\", \"cookies\": [\"a=1\", \"b=2\"]}"));
        assertEquals("a=1; b=2", CookieManager.getInstance().getCookie("https://shop.example/"));

        // finishPopup hands the popup to its opener once
        boolean[] delivered = {false};
        // The message's callback runs only when the message is sent and the main looper runs it,
        // so delivered shows that finishPopup sent it.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), () -> delivered[0] = true);
        WebView.WebViewTransport transport = view.new WebViewTransport();
        message.obj = transport;
        // Sets up by hand what a popup request leaves behind: a pending entry under popup id 4 and
        // the opener marked as a popup source.
        manager.pendingPopups.put(4L, new PendingPopup(view, popup, message));
        manager.popupSources.add(view);
        assertEquals(null, browser(host, "finishPopup", "{\"viewId\": 4}"));
        assertTrue(delivered[0]);
        assertSame(popup, transport.getWebView());
        assertFalse(manager.popupSources.contains(view));
        // The first finish removes the pending entry, so a second finish finds nothing.
        assertEquals("browser-engine: The popup expired. Tap the link again.", browser(host, "finishPopup", "{\"viewId\": 4}"));

        // dispose forgets the view and the popups it opened, then destroys it
        manager.pendingPopups.put(5L, new PendingPopup(view, popup, Message.obtain()));
        manager.pendingPopups.put(6L, new PendingPopup(popup, view, Message.obtain()));
        assertEquals(null, browser(host, "dispose", "{\"viewId\": 1}"));
        assertFalse(manager.popupOrigins.containsKey(view));
        assertEquals(java.util.Set.of(6L), manager.pendingPopups.keySet());
        assertTrue(shadowOf(view).wasDestroyCalled());
        // Methods the browser channel does not handle answer notImplemented.
        assertEquals("notImplemented", browser(host, "reload", null));
    }

    @Test
    public void registeredViewCancelsNonWebNavigationsAndReportsGestures() throws Exception {
        HostRunner host = withViews();
        // Before registration a tel: link is allowed; once view 1 is registered, non-web schemes
        // are cancelled.
        assertTrue(host.run("navigate 1 tel:123 gesture").contains("< allowed"));
        browser(host, "register", "{\"viewId\": 1}");
        // Without a gesture nothing goes to Dart: the output is just the command and its verdict.
        assertEquals("> navigate 1 mailto:a@shop.example\n< cancelled\n", host.run("navigate 1 mailto:a@shop.example"));
        String out = host.run("navigate 1 tel:123 gesture");
        // With a gesture the cancellation also sends Dart an externalNavigation event carrying the
        // source page and the target.
        assertTrue(out, out.contains("dart com.xasri.praxis/browser event {\"kind\":\"externalNavigation\",\"sourceUrl\":\"https://shop.example/\",\"url\":\"tel:123\",\"viewId\":1}\n< cancelled"));
    }

    @Test
    public void getPrimitivePicksTheClassBySpecKind() throws Exception {
        PrimitiveRegistry registry = new PrimitiveRegistry();
        Class<?>[] classes = {CipherPrimitive.class, MacPrimitive.class, SignaturePrimitive.class, DefaultPrimitive.class};
        Object[] made = {new CipherPrimitive() {}, new MacPrimitive() {}, new SignaturePrimitive() {}, new DefaultPrimitive() {}};
        int[] kinds = {0, 1, 2, 7};
        for (int i = 0; i < 4; i++) {
            Object primitive = made[i];
            // The lambda ignores its key and returns the prepared object, so assertSame shows
            // which constructor the handler picked for each kind, with kind 7 picking
            // DefaultPrimitive.
            registry.registerConstructor(new PrimitiveRegistry.Constructor(String.class, classes[i], key -> primitive));
            assertSame(made[i], new WebViewMethodHandler(registry, 0, new PrimitiveSpec(kinds[i])).getPrimitive(new ProviderRequest("key")));
        }
    }
}
