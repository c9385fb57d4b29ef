package com.xasri.praxis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.flutter.plugins.webviewflutter.AdblockManager;

import unnamed.DownloadHandler;
import unnamed.FlutterPluginBinding;
import unnamed.InstanceRegistry;
import unnamed.MessageHandler;
import unnamed.PdfExport;
import unnamed.PigeonChannel;
import unnamed.PigeonCodec;
import unnamed.PluginContext;
import unnamed.PluginMessenger;
import unnamed.PopupWindowManager;
import unnamed.WebViewApiHolder;
import unnamed.WebViewChannelHandler;
import unnamed.WebViewHostApi;
import unnamed.WebViewMethodHandler;

/**
 * The start: sets up ad blocking, the messenger and the webview plugin, and registers every
 * channel the app offers to Dart.
 */
public class MainActivity extends Activity {
    public static final String ADBLOCK_CHANNEL = "com.xasri.praxis/adblock";
    public static final String BROWSER_CHANNEL = "com.xasri.praxis/browser";
    public static final String PAGE_CHANNEL = "com.xasri.praxis/page";
    public static int initialValue;

    public PluginMessenger messenger;
    public PluginContext pluginContext;
    /** The page the page commands act on (attach sets it). */
    public WebView webView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The running PDF export; one at a time. */
    public PdfExport pdfExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdblockManager.initialize(this);
        messenger = new PluginMessenger();
        pluginContext = new PluginContext(this, messenger, new InstanceRegistry());
        PigeonCodec codec = pluginContext.messageCodec();
        new PigeonChannel(messenger, ADBLOCK_CHANNEL, null, null)
                .setMethodCallHandler(new WebViewChannelHandler(0, new FlutterPluginBinding(getApplicationContext())));
        pigeon("WebViewClient.pigeon_defaultConstructor", new WebViewChannelHandler(0, new WebViewApiHolder(pluginContext)));
        pigeon("WebStorage.instance", new WebViewChannelHandler(2, new DownloadHandler(pluginContext)));
        pigeon("WebView.pigeon_defaultConstructor", new WebViewHostApi(0, pluginContext));
        pigeon("WebView.setWebViewClient", new WebViewHostApi(1, pluginContext));
        PopupWindowManager.instance = new PopupWindowManager(pluginContext, new PigeonChannel(messenger, BROWSER_CHANNEL, codec, null));
        new PigeonChannel(messenger, PAGE_CHANNEL, null, null).setMethodCallHandler(new WebViewMethodHandler(this, 1, pluginContext.instances));
        PopupWindowManager.instance.eventChannel.setMethodCallHandler(new WebViewMethodHandler(PopupWindowManager.instance, 0, pluginContext));
    }

    /** The first WebView in the window, or null. */
    public WebView findDecorWebView() {
        return findWebView(getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The WebView registered under the id, or null. */
    public static WebView findWebViewById(InstanceRegistry registry, long id) {
        Object instance = registry.get(id);
        return instance instanceof WebView ? (WebView) instance : null;
    }

    private void pigeon(String name, MessageHandler handler) {
        new PigeonChannel(messenger, PigeonCodec.PREFIX + name, pluginContext.messageCodec(), null).setMessageHandler(handler);
    }
}
