/*
 * Starts MainActivity through HostRunner and drives it as Dart and the WebView engine would.
 * "send" and "call" commands post channel messages, "page", "request", "navigate" and "eval" stand
 * in for engine activity, and output lines starting "dart" record messages sent back. withView is
 * the shared fixture for these tests and the other host-based ones. Ad-block state lives in static
 * AdblockManager fields, so tests take blockedRequests as a baseline instead of assuming zero.
 * Some tests call WebViewEventClient methods directly and then settle the host to flush the
 * resulting messages to Dart.
 */
package com.xasri.praxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebStorage;
import android.webkit.WebView;

import io.flutter.plugins.webviewflutter.AdblockEngine;
import io.flutter.plugins.webviewflutter.AdblockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runner.HostRunner;
import unnamed.PopupWindowManager;
import unnamed.WebViewEventClient;

/** From the start, through MainActivity's channels as Dart and Chromium reach them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Ad-block channel calls: the method name follows this prefix, then optional JSON arguments.
     */
    static final String AD = "call com.xasri.praxis/adblock ";
    static final String PIGEON = "dev.flutter.pigeon.webview_flutter_android.";

    /** A view 1 with client 2, as Dart makes them. */
    static HostRunner withView() throws Exception {
        // The order matters: view 1 and client 2 must be in the instance map before
        // setWebViewClient names both ids.
        HostRunner host = HostRunner.launch();
        host.run("send " + PIGEON + "WebView.pigeon_defaultConstructor [1]");
        host.run("send " + PIGEON + "WebViewClient.pigeon_defaultConstructor [2]");
        host.run("send " + PIGEON + "WebView.setWebViewClient [1, 2]");
        return host;
    }

    @Test
    public void startInitialisesAdBlockingAndRegistersEveryChannel() throws Exception {
        HostRunner host = HostRunner.launch();
        // launch alone creates the filter updater and the popup manager singleton.
        assertNotNull(AdblockManager.updater);
        assertNotNull(PopupWindowManager.instance);
        for (String name : new String[]{"com.xasri.praxis/adblock", PIGEON + "WebViewClient.pigeon_defaultConstructor",
                PIGEON + "WebStorage.instance", PIGEON + "WebView.pigeon_defaultConstructor", PIGEON + "WebView.setWebViewClient"}) {
            assertTrue(name, host.activity.messenger.handlers.containsKey(name));
        }
        // Asks status before any configure, so the bundled engine is reported.
        assertTrue(host.run(AD + "status").contains("\"engine\":\"Brave adblock-rust 0.13.3\""));
    }

    @Test
    public void adBlockChannelConfiguresAnswersAndReportsLater() throws Exception {
        HostRunner host = withView();
        host.run("page 1 https://shop.example/");
        // The old engine is kept so the test can check that configure empties its per-view tokens.
        AdblockEngine old = AdblockManager.engine;
        // configure installs a new engine and clears the old views' cosmetic CSS
        String out = host.run(AD + "configure {\"enabled\": true, \"allowedHosts\": [\"News.Example.\"]}");
        assertTrue(out, out.contains("< success null\nscript 1 (()=>{const s=document.getElementById('praxis-cosmetic');if(s)s.remove()})()"));
        assertTrue(old.viewTokens.isEmpty());
        assertTrue(AdblockManager.engine.enabled);
        // Allowed hosts are normalized: lower-cased, with the trailing dot removed.
        assertTrue(AdblockManager.engine.exemptHosts.contains("news.example"));
        // stats answers the current value of the static blocked-request counter.
        assertTrue(host.run(AD + "stats").contains("< success " + AdblockManager.blockedRequests.get()));
        assertTrue(host.run(AD + "licenseNotices").contains("< success {"));
        assertTrue(host.run(AD + "shouldBlockNavigation {\"pageUrl\": \"https://shop.example/\"}").contains("< success false"));
        // the updater runs on the executor; its answer reaches Dart through the main thread
        assertTrue(host.run(AD + "updateFilters {\"manifestUrl\": \"https://elsewhere.example/m.json\"}").contains("< error update_failed"));
        // Any method the channel does not know answers notImplemented.
        assertTrue(host.run(AD + "nothing").contains("< notImplemented"));
    }

    @Test
    public void pigeonConstructorsRegisterAndWrapFailures() throws Exception {
        HostRunner host = withView();
        // Each constructor message stores a new object under the id Dart chose.
        assertTrue(host.activity.pluginContext.instances.get(2) instanceof WebViewEventClient);
        assertTrue(host.run("send " + PIGEON + "WebStorage.instance [3]").contains("< reply [null]"));
        assertTrue(host.activity.pluginContext.instances.get(3) instanceof WebStorage);
        // Reusing id 3 fails, and the failure comes back as a three-element reply: exception
        // class, its toString, then cause and stack trace.
        String out = host.run("send " + PIGEON + "WebViewClient.pigeon_defaultConstructor [3]");
        assertTrue(out, out.contains("< reply [\"IllegalArgumentException\",\"java.lang.IllegalArgumentException: Identifier has already been added: 3\",\"Cause: null, Stacktrace:"));
    }

    @Test
    public void newInstanceRepliesAreDecoded() throws Exception {
        HostRunner host = withView();
        WebViewEventClient client = (WebViewEventClient) host.activity.pluginContext.instances.get(2);
        String channel = PIGEON + "WebView.pigeon_newInstance";
        // a view Dart did not make is announced when an event names it; Dart's reply is decoded
        client.onPageStarted(new WebView(host.activity), "https://a.example/", null);
        host.settle();
        // The second reply is a scripted error, and for the third no answer means no reply at all,
        // reported as a connection failure; both are logged as refusals, hence the count of two.
        host.answers.put(channel, java.util.Arrays.asList("bad", "Dart refused", null));
        client.onPageStarted(new WebView(host.activity), "https://a.example/", null);
        host.settle();
        host.answers.put(channel, null);
        client.onPageStarted(new WebView(host.activity), "https://a.example/", null);
        host.settle();
        String out = host.out.toString();
        assertTrue(out, out.contains("dart " + channel + " [65536]\ndart " + PIGEON + "WebViewClient.onPageStarted [2,65536,"));
        assertEquals(2, out.split("log PluginContext: Dart did not take a new instance", -1).length - 1);
        assertTrue(out, out.contains("(unnamed.FlutterError: Dart refused)"));
        assertTrue(out, out.contains("(unnamed.FlutterError: Unable to establish connection on channel: '" + channel + "'.)"));
    }

    @Test
    public void webViewEventsReachDart() throws Exception {
        HostRunner host = withView();
        WebView view = host.view("1");
        WebViewEventClient client = (WebViewEventClient) host.activity.pluginContext.instances.get(2);
        String out = host.run("page 1 https://shop.example/");
        // One page load sends four client events, each carrying client 2, view 1 and the URL.
        for (String event : new String[]{"onPageStarted", "doUpdateVisitedHistory", "onPageCommitVisible", "onPageFinished"}) {
            assertTrue(out, out.contains("WebViewClient." + event + " [2,1,\"https://shop.example/\""));
        }
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "host lookup"; }
        };
        SslErrorHandler sslHandler = new SslErrorHandler();
        // The request is main-frame and without a gesture, as the JSON checked below shows.
        client.onReceivedError(view, HostRunner.request("https://x.example/", true, false, java.util.Collections.emptyMap()), error);
        client.onReceivedSslError(view, sslHandler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("x", "ca", "", ""), "https://x.example/"));
        client.onFormResubmission(view, Message.obtain(), Message.obtain());
        client.onReceivedHttpAuthRequest(view, new HttpAuthHandler(), "x.example", "realm");
        client.onReceivedLoginRequest(view, "com.google", "me", "args");
        client.onReceivedClientCertRequest(view, null);
        client.onScaleChanged(view, 1f, 2f);
        host.settle();
        out = host.out.toString();
        assertTrue(out, out.contains("onReceivedRequestError [2,1,{\"hasGesture\":false,\"isForMainFrame\":true,"));
        assertTrue(out, out.contains("{\"description\":\"host lookup\",\"errorCode\":-2}]"));
        // The SSL handler has no Dart id, so it is registered on the fly with an id from the
        // host-created range starting at 65536.
        Long handlerId = host.id(sslHandler);
        assertTrue(handlerId >= 65536);
        // primaryError carries the SSL_UNTRUSTED code passed into SslError.
        assertTrue(out, out.contains("onReceivedSslError [2,1," + handlerId + ",{\"primaryError\":3,\"url\":\"https://x.example/\"}]"));
        for (String event : new String[]{"onFormResubmission [2,1,", "onReceivedHttpAuthRequest [2,1,", "onReceivedLoginRequest [2,1,\"com.google\",\"me\",\"args\"]",
                "onReceivedClientCertRequest [2,1,null]", "onScaleChanged [2,1,1.0,2.0]"}) {
            assertTrue(event, out.contains("WebViewClient." + event));
        }
    }

    @Test
    public void requestsLoadUnlessBlocked() throws Exception {
        HostRunner host = withView();
        long blocked = AdblockManager.blockedRequests.get();
        // A script request no rule matches loads from the network, is reported as onLoadResource,
        // and leaves the counter alone.
        String out = host.run("request 1 https://shop.example/app.js script");
        assertTrue(out, out.contains("< loads from the network\ndart " + PIGEON + "WebViewClient.onLoadResource [2,1,\"https://shop.example/app.js\"]"));
        assertEquals(blocked, AdblockManager.blockedRequests.get());
        // ||pagead.example.org^$script,image: a main-frame request is typed "document", whatever its path
        assertTrue(host.run("request 1 https://pagead.example.org/x.js document").contains("< loads from the network"));
        // The same URL typed as a script matches the rule: it gets an empty 204, Dart hears
        // nothing, and the counter rises by one.
        out = host.run("request 1 https://pagead.example.org/x.js script");
        assertTrue(out, out.contains("< response 204 No Content") && !out.contains("onLoadResource"));
        assertEquals(blocked + 1, AdblockManager.blockedRequests.get());
    }

    @Test
    public void navigationsGoToDartAndPendingOnesAreCancelled() throws Exception {
        HostRunner host = withView();
        String out = host.run("navigate 1 https://shop.example/next gesture");
        // With a gesture the engine's navigation is allowed, and requestLoading still goes to Dart
        // afterwards.
        assertTrue(out, out.contains("< allowed\ndart " + PIGEON + "WebViewClient.requestLoading [2,1,{\"hasGesture\":true,\"isForMainFrame\":true,"));
        ((WebViewEventClient) host.activity.pluginContext.instances.get(2)).returnValueForShouldOverrideUrlLoading = true;
        out = host.run("navigate 1 https://shop.example/other");
        assertTrue(out, out.contains("< cancelled\ndart " + PIGEON + "WebViewClient.requestLoading"));
        // A navigation to a blocked ad host is cancelled before Dart is told.
        out = host.run("navigate 1 https://ad.doubleclick.net/landing");
        assertTrue(out, out.contains("< cancelled") && !out.contains("requestLoading"));
    }

    @Test
    public void cosmeticProbeRunsOnPagesAndExemptPagesLoseTheCss() throws Exception {
        HostRunner host = withView();
        host.run(AD + "configure {\"enabled\": true, \"allowedHosts\": [\"news.example\"]}");
        String out = host.run("page 1 https://shop.example/");
        // With blocking on and the page not exempt, the class-and-id probe script is injected
        // twice during this load.
        assertEquals(2, out.split("script 1 \\(\\(\\)=>\\{const c=new Set\\(\\)", -1).length - 1);
        // The probe's reply with a class drives a second script that injects the cosmetic
        // stylesheet.
        out = host.run("eval 1 {\"classes\": [\"ad-banner\"], \"ids\": []}");
        assertTrue(out, out.contains("script 1 (()=>{let s=document.getElementById('praxis-cosmetic')"));
        // After that reply no script is waiting, so another eval has nothing to deliver to.
        assertTrue(host.run("eval 1 {}").contains("< no script waits for a value"));
        // On an exempt host the probe is skipped and any leftover cosmetic stylesheet is removed.
        out = host.run("page 1 https://news.example/today");
        assertFalse(out, out.contains("const c=new Set()"));
        assertTrue(out, out.contains("script 1 (()=>{const s=document.getElementById('praxis-cosmetic');if(s)s.remove()})()"));
    }
}
