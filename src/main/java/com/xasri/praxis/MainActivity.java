package com.xasri.praxis;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.function.Supplier;

import io.flutter.plugins.webviewflutter.AdblockManager;

import unnamed.AudioFocusChangeListener;
import unnamed.CancellableActivityState;
import unnamed.DownloadHandler;
import unnamed.FlutterPluginBinding;
import unnamed.InstanceRegistry;
import unnamed.MessageHandler;
import unnamed.MethodResult;
import unnamed.PdfExport;
import unnamed.PigeonChannel;
import unnamed.PigeonCodec;
import unnamed.PluginContext;
import unnamed.PluginMessenger;
import unnamed.PopupWindowManager;
import unnamed.SignInHandler;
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
    /** The app channels, each served by the SignInHandler of its kind (0 to 5). */
    public static final String[] APP_CHANNELS = {"com.xasri.praxis/signin", "com.xasri.praxis/google_signin",
            "com.xasri.praxis/default_browser", "com.xasri.praxis/links", "com.xasri.praxis/family", "com.xasri.praxis/voice"};
    /** Basic messages: answers whether a page (WebView) is attached. */
    public static final String PAGE_ATTACHED_CHANNEL = "com.xasri.praxis/page_attached";
    public static final int REQUEST_DEFAULT_BROWSER = 8423;
    public static final int REQUEST_SIGN_IN = 8424;
    public static final String PAGE_CHANNEL = "com.xasri.praxis/page";

    public PluginMessenger messenger;
    public PluginContext pluginContext;
    public WebView webView;
    /** The sign-in waiting for IdentityBrowserActivity's result, and the default-browser request waiting for the chooser. */
    public MethodResult signInCallback;
    public MethodResult roleRequestCallback;
    /** Google sign-in's state, made on first use. */
    public final Supplier<CancellableActivityState> googleSignIn = new Supplier<CancellableActivityState>() {
        CancellableActivityState state;

        @Override
        public CancellableActivityState get() {
            if (state == null) state = new CancellableActivityState(MainActivity.this);
            return state;
        }
    };
    /** Whether Dart has asked for links; until then the last link waits in pendingUrl. */
    public boolean flutterReady;
    public String pendingUrl;
    /** Voice playback: the audio file, the waiting play, the player and the audio focus. */
    public File tempFile;
    public MethodResult audioResult;
    public MediaPlayer mediaPlayer;
    public final AudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);
    public AudioFocusRequest audioFocusRequest;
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
        for (int kind = 0; kind < APP_CHANNELS.length; kind++) {
            new PigeonChannel(messenger, APP_CHANNELS[kind], null, null).setMethodCallHandler(new SignInHandler(this, kind));
        }
        new PigeonChannel(messenger, PAGE_ATTACHED_CHANNEL, null, null).setMessageHandler(new SignInHandler(this, 0));
        new PigeonChannel(messenger, PAGE_CHANNEL, null, null).setMethodCallHandler(new WebViewMethodHandler(this, 1, pluginContext.instances));
        PopupWindowManager.instance.eventChannel.setMethodCallHandler(new WebViewMethodHandler(PopupWindowManager.instance, 0, pluginContext));
        takeLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        takeLink(intent);
    }

    /** An http(s) link the app was opened with: it waits until Dart is ready, then goes to Dart (open). */
    void takeLink(Intent intent) {
        Uri uri = intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) ? null : intent.getData();
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) return;
        if (flutterReady) new PigeonChannel(messenger, APP_CHANNELS[3], null, null).send("open", uri.toString(), null);
        else pendingUrl = uri.toString();
    }

    /** Whether this app is the device's default browser. */
    public boolean isDefaultBrowser() {
        if (Build.VERSION.SDK_INT >= 29) return getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_BROWSER);
        ResolveInfo info = getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")), PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && getPackageName().equals(info.activityInfo.packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN && signInCallback != null) {
            MethodResult callback = signInCallback;
            signInCallback = null;
            // the sign-in redirect, or null when the user came back without signing in
            callback.success(resultCode == RESULT_OK && data != null && data.getData() != null ? data.getData().toString() : null);
        } else if (requestCode == REQUEST_DEFAULT_BROWSER && roleRequestCallback != null) {
            MethodResult callback = roleRequestCallback;
            roleRequestCallback = null;
            callback.success(isDefaultBrowser());
        }
    }

    /** Stops and frees the voice player, gives up the audio focus, deletes the audio file and answers a waiting play. */
    public void releaseResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        } else if (Build.VERSION.SDK_INT < 26) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
        MethodResult result = audioResult;
        audioResult = null;
        if (result != null) result.success(null);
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
