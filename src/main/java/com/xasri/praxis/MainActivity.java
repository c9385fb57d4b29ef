package com.xasri.praxis;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugins.webviewflutter.AdblockManager;

import unnamed.DownloadHandler;
import unnamed.FlutterPluginBinding;
import unnamed.InstanceRegistry;
import unnamed.MessageHandler;
import unnamed.PigeonChannel;
import unnamed.PigeonCodec;
import unnamed.PluginContext;
import unnamed.PluginMessenger;
import unnamed.PopupWindowManager;
import unnamed.WebViewApiHolder;
import unnamed.WebViewChannelHandler;
import unnamed.WebViewHostApi;

/**
 * The start: sets up ad blocking, the messenger and the webview plugin, and registers every
 * channel the app offers to Dart.
 */
public class MainActivity extends Activity {
    public static final String ADBLOCK_CHANNEL = "com.xasri.praxis/adblock";
    public static final String BROWSER_CHANNEL = "com.xasri.praxis/browser";

    public PluginMessenger messenger;
    public PluginContext pluginContext;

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
    }

    private void pigeon(String name, MessageHandler handler) {
        new PigeonChannel(messenger, PigeonCodec.PREFIX + name, pluginContext.messageCodec(), null).setMessageHandler(handler);
    }
}
