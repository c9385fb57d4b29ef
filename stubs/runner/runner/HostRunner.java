/*
 * The start: stands in for the Flutter engine and the Dart UI, and for the host events Chromium
 * and Android raise. It launches MainActivity under Robolectric and plays a script, one step a
 * line (verbs below); it prints each reply, each message the app sends to Dart and each script the
 * app runs in a page. Run: mvn -q test -Dtest=HostRunner -Dscript=stubs/runner/start.script
 * Tests use it too (launch, then run lines). Later parts add their verbs to the table.
 */
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.xasri.praxis.FamilyActivity;
import com.xasri.praxis.IdentityBrowserActivity;
import com.xasri.praxis.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

import publisher.FilterPublisher;
import unnamed.BinaryResult;
import unnamed.MethodCall;
import unnamed.MethodResult;
import unnamed.PluginMessenger;

@RunWith(RobolectricTestRunner.class)
public class HostRunner implements PluginMessenger.Dart {
    /** One verb: gets the words after it; a word starting with { or [ takes the rest of the line. */
    public interface Verb {
        void run(String[] args) throws Exception;
    }

    public final Map<String, Verb> verbs = new LinkedHashMap<>();
    /** One-shot answers Dart gives to the next message the app sends on a channel; default []. */
    public final Map<String, Object> answers = new HashMap<>();
    /** Replies the step waits for. */
    public final Set<Object> waiting = new LinkedHashSet<>();
    public final Set<WebView> views = new LinkedHashSet<>();
    /** Per view, the callback of the last script that waits for a value (see eval). */
    public final Map<WebView, ValueCallback<String>> evals = new HashMap<>();
    public final StringBuilder out = new StringBuilder();
    public MainActivity activity;
    public FilterPublisher publisher;
    public FamilyActivity family;
    /** The confirm-credential request the family screen waits on. */
    public Intent credential;
    public int logsSeen;
    /** Whether to print to stdout too (the script does; tests read out). */
    public boolean echo;
    /** The sign-in activity while it is open, and the intent that started it. */
    public ActivityController<IdentityBrowserActivity> identity;
    public Intent identityIntent;

    public HostRunner() {
        // Dart calls a method: call CHANNEL METHOD [{arguments}]
        verbs.put("call", a -> activity.messenger.call(a[0], new MethodCall(a[1], a.length > 2 ? json(a[2]) : null, 0, false), new Printer()));
        // Dart sends a basic or pigeon message: send CHANNEL [message]
        verbs.put("send", a -> {
            Printer printer = new Printer();
            activity.messenger.deliver(a[0], a.length > 1 ? json(a[1]) : null, printer);
        });
        // Dart's answer to the next message the app sends there: answer CHANNEL [value] (none: null)
        verbs.put("answer", a -> answers.put(a[0], a.length > 1 ? json(a[1]) : null));
        // A page loads: page VIEW URL
        verbs.put("page", a -> {
            WebView view = view(a[0]);
            WebViewClient client = client(view);
            view.loadUrl(a[1]);
            client.onPageStarted(view, a[1], null);
            client.doUpdateVisitedHistory(view, a[1], false);
            client.onPageCommitVisible(view, a[1]);
            scripts();
            client.onPageFinished(view, a[1]);
        });
        // The page requests a resource: request VIEW URL [DEST] (DEST: Sec-Fetch-Dest, or document for the main frame)
        verbs.put("request", a -> {
            WebView view = view(a[0]);
            boolean mainFrame = a.length > 2 && a[2].equals("document");
            Map<String, String> headers = a.length > 2 && !mainFrame ? Collections.singletonMap("Sec-Fetch-Dest", a[2]) : Collections.emptyMap();
            WebResourceResponse response = client(view).shouldInterceptRequest(view, request(a[1], mainFrame, false, headers));
            if (response != null) {
                print("< response " + response.getStatusCode() + " " + response.getReasonPhrase() + " " + show(response.getResponseHeaders())
                        + " " + show(new String(response.getData().readAllBytes(), StandardCharsets.UTF_8)));
            } else {
                print("< loads from the network");
                client(view).onLoadResource(view, a[1]);
            }
        });
        // The page navigates its main frame: navigate VIEW URL [gesture]
        verbs.put("navigate", a -> {
            WebView view = view(a[0]);
            boolean gesture = a.length > 2 && a[2].equals("gesture");
            boolean cancelled = client(view).shouldOverrideUrlLoading(view, request(a[1], true, gesture, Collections.emptyMap()));
            print(cancelled ? "< cancelled" : "< allowed");
        });
        // The value the page's last waiting script gives: eval VIEW {json}
        verbs.put("eval", a -> {
            ValueCallback<String> callback = evals.remove(view(a[0]));
            if (callback == null) print("< no script waits for a value");
            else callback.onReceiveValue(a.length > 1 ? a[1] : null);
        });
        // Family mode. A website on loopback: serve (prints its address, kids.example.org)
        verbs.put("serve", a -> print("< serving " + FamilySite.serve()));
        // Android starts the family browser: family [configure] (child mode needs keyguard secure first)
        verbs.put("family", a -> {
            Intent intent = new Intent().putExtra("configure", a.length > 0 && a[0].equals("configure"));
            family = Robolectric.buildActivity(FamilyActivity.class, intent).setup().get();
            screen();
        });
        // The parent answers the device-credential screen: credential ok|cancel
        verbs.put("credential", a -> {
            shadowOf(family).receiveResult(credential, a[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            screen();
        });
        // A tap on the family screen's button with this text: click TEXT
        verbs.put("click", a -> {
            findText(family.getWindow().getDecorView(), String.join(" ", a)).performClick();
            screen();
        });
        // Text typed into the open dialog's field, then its positive button: type TEXT
        verbs.put("type", a -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText field = (EditText) shadowOf(dialog).getView();
            field.setText(String.join(" ", a));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            print(dialog.isShowing() ? "< dialog stays: " + field.getError() : "< dialog closed");
            screen();
        });
        // The signed filter publisher serves the bundled lists, RULEs added: publish VERSION [RULE...]
        verbs.put("publish", a -> {
            if (publisher == null) {
                publisher = FilterPublisher.start(FilterPublisher.PORT);
                HttpsURLConnection.setDefaultSSLSocketFactory(FilterPublisher.socketFactory());
            }
            Path dir = Paths.get("src/main/assets/praxis-filter");
            String rules = String.join("\n", Arrays.asList(a).subList(1, a.length)) + "\n";
            Map<String, byte[]> lists = new LinkedHashMap<>();
            lists.put("easylist", (Files.readString(dir.resolve("easylist.txt")) + rules).getBytes(StandardCharsets.UTF_8));
            lists.put("easyprivacy", Files.readAllBytes(dir.resolve("easyprivacy.txt")));
            long now = System.currentTimeMillis() / 1000;
            publisher.publish(Long.parseLong(a[0]), now - 60, now + 24 * 60 * 60, lists);
            print("< published " + a[0] + " at " + publisher.origin);
        });
        // A browser is installed on the device: browser PACKAGE [customtabs] [default]
        verbs.put("browser", a -> {
            List<String> options = Arrays.asList(a);
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = new PackageInfo();
            info.packageName = a[0];
            shadowOf(pm).installPackage(info);
            ComponentName browser = new ComponentName(a[0], a[0] + ".BrowserActivity");
            shadowOf(pm).addActivityIfNotPresent(browser);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("http");
            filter.addDataScheme("https");
            shadowOf(pm).addIntentFilterForActivity(browser, filter);
            if (options.contains("customtabs")) {
                ComponentName service = new ComponentName(a[0], a[0] + ".CustomTabsService");
                shadowOf(pm).addServiceIfNotPresent(service);
                shadowOf(pm).addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
            }
            if (options.contains("default")) pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null, browser);
        });
        // The activity the app started for a result answers: result CODE RESULT [uri] (RESULT: -1 ok, 0 cancelled)
        verbs.put("result", a -> {
            int code = Integer.parseInt(a[0]);
            int resultCode = Integer.parseInt(a[1]);
            ShadowActivity.IntentForResult started;
            do {
                started = shadowOf(activity).getNextStartedActivityForResult();
            } while (started != null && started.requestCode != code);
            if (started == null) throw new IllegalArgumentException("Nothing waits for result " + code);
            // the role chooser grants the role it was asked for
            if (resultCode == -1 && RoleManager.ACTION_REQUEST_ROLE.equals(started.intent.getAction())) {
                shadowOf(activity.getSystemService(RoleManager.class)).addHeldRole(started.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
            }
            shadowOf(activity).receiveResult(started.intent, resultCode, a.length > 2 ? new Intent().setData(Uri.parse(a[2])) : null);
        });
        // A VIEW intent for URL reaches the app (a link, or the sign-in redirect): intent URL
        verbs.put("intent", a -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(a[0])).addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(new Intent(intent).setPackage(activity.getPackageName()), 0);
            if (targets.isEmpty()) throw new IllegalArgumentException("The app takes no " + a[0]);
            if (targets.get(0).activityInfo.name.equals(IdentityBrowserActivity.class.getName())) {
                if (identity == null) throw new IllegalArgumentException("No sign-in is open");
                identity.newIntent(intent).restart().resume();
            } else {
                ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, intent));
            }
        });
        // The user comes back from the browser to the sign-in without signing in: back
        verbs.put("back", a -> {
            if (identity == null) throw new IllegalArgumentException("No sign-in is open");
            identity.restart().resume();
        });
        // The voice being played reaches its end: played
        verbs.put("played", a -> {
            if (activity.mediaPlayer == null) print("< nothing plays");
            else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.mediaPlayer.getDuration() + 1));
        });
        // The device's screen lock: keyguard secure|none
        verbs.put("keyguard", a -> shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(a[0].equals("secure")));
        // The view is laid out at a size, its page CONTENT px high: layout VIEW W H [CONTENT]
        verbs.put("layout", a -> {
            WebView view = view(a[0]);
            int width = Integer.parseInt(a[1]), height = Integer.parseInt(a[2]);
            ((ShadowPageWebView) Shadow.extract(view)).contentHeight = a.length > 3 ? Integer.parseInt(a[3]) : 0;
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        });
        // What the PDF renderer stand-in last wrote: pdf
        verbs.put("pdf", a -> print("< pdf " + ShadowPdfDocument.lastPages + " pages, " + ShadowPdfDocument.lastBytes + " bytes"));
        // The page opens a window: window VIEW [gesture] [URL] (URL: where the new window goes once it opens)
        verbs.put("window", a -> {
            WebView view = view(a[0]);
            boolean gesture = a.length > 1 && a[1].equals("gesture");
            String url = a.length > (gesture ? 2 : 1) ? a[a.length - 1] : null;
            Message opened = Message.obtain(new Handler(Looper.getMainLooper(), m -> {
                WebView window = ((WebView.WebViewTransport) m.obj).getWebView();
                print("window " + (id(window) == null ? "unmanaged" : id(window)) + " opens");
                if (url != null) {
                    boolean cancelled = client(window).shouldOverrideUrlLoading(window, request(url, true, gesture, Collections.emptyMap()));
                    print("< " + (cancelled ? "cancelled" : "allowed") + "; view " + a[0] + " at " + view.getUrl());
                }
                return true;
            }));
            opened.obj = view.new WebViewTransport();
            print(view.getWebChromeClient().onCreateWindow(view, false, gesture, opened) ? "< window requested" : "< window refused");
        });
        // The page closes its window: close VIEW
        verbs.put("close", a -> view(a[0]).getWebChromeClient().onCloseWindow(view(a[0])));
        // The page shows a JavaScript dialog: dialog VIEW alert|confirm|prompt [MESSAGE]
        verbs.put("dialog", a -> {
            WebView view = view(a[0]);
            String message = String.join(" ", Arrays.asList(a).subList(2, a.length));
            JsPromptResult result = new JsPromptResult(r -> print("< dialog confirmed" + (a[1].equals("prompt") ? " " + show(((JsPromptResult) r).getStringResult()) : "")));
            WebChromeClient chrome = view.getWebChromeClient();
            if (a[1].equals("prompt")) chrome.onJsPrompt(view, view.getUrl(), message, "", result);
            else if (a[1].equals("confirm")) chrome.onJsConfirm(view, view.getUrl(), message, result);
            else chrome.onJsAlert(view, view.getUrl(), message, result);
            // Robolectric's JsResult takes a cancel without telling the receiver: look once Dart's answer is in
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shadowOf(result).wasCancelled()) print("< dialog cancelled");
            });
        });
        // The page starts a download: download VIEW URL MIME LENGTH [DISPOSITION]
        verbs.put("download", a -> {
            WebView view = view(a[0]);
            String disposition = a.length > 4 ? String.join(" ", Arrays.asList(a).subList(4, a.length)) : null;
            shadowOf(view).getDownloadListener().onDownloadStart(a[1], view.getSettings().getUserAgentString(), disposition, a[2], Long.parseLong(a[3]));
        });
    }

    public static HostRunner launch() {
        HostRunner runner = new HostRunner();
        runner.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runner.activity.messenger.dart = runner;
        // the device: a browser role, no default browser until one is chosen, WAV audio playback
        shadowOf(runner.activity.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_BROWSER);
        shadowOf(runner.activity.getPackageManager()).setShouldShowActivityChooser(true);
        ShadowMediaPlayer.setMediaInfoProvider(HostRunner::wavInfo);
        runner.logsSeen = ShadowLog.getLogs().size();
        runner.settle();
        return runner;
    }

    @Test
    public void script() throws Exception {
        String path = System.getProperty("script");
        if (path == null) return;
        HostRunner runner = launch();
        runner.echo = true;
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (!line.isBlank() && !line.startsWith("#")) runner.run(line);
        }
        if (runner.publisher != null) runner.publisher.stop();
    }

    /** Runs one step, lets the app finish what it started, and returns what was printed. */
    public String run(String line) throws Exception {
        // $SITE is the family website's address, once served.
        if (FamilySite.base != null) line = line.replace("$SITE", FamilySite.base);
        int start = out.length();
        print("> " + line);
        List<String> words = new ArrayList<>();
        String rest = line.trim();
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            if (rest.startsWith("{") || rest.startsWith("[") || space < 0) {
                words.add(rest);
                break;
            }
            words.add(rest.substring(0, space));
            rest = rest.substring(space + 1).trim();
        }
        Verb verb = verbs.get(words.get(0));
        if (verb == null) throw new IllegalArgumentException("Unknown verb: " + words.get(0));
        verb.run(words.subList(1, words.size()).toArray(new String[0]));
        settle();
        return out.substring(start);
    }

    /** Idles the main looper until no reply is awaited (at most 10 s), printing scripts and warnings. */
    public void settle() {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            scripts();
            activities();
            if (waiting.isEmpty() || System.currentTimeMillis() > end) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        waiting.clear();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (item.type >= Log.WARN) print("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " (" + item.throwable + ")"));
        }
    }

    /**
     * Prints the activities the app started. IdentityBrowserActivity is launched (the browser it
     * opens then covers it); when it finishes, its result goes back to MainActivity. Replies that
     * wait for the user (sign-in, the default-browser chooser, the voice) are not waited for.
     */
    public void activities() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            print("start " + describe(started));
            if (started.getComponent() != null && started.getComponent().getClassName().equals(IdentityBrowserActivity.class.getName())) {
                identityIntent = started;
                identity = Robolectric.buildActivity(IdentityBrowserActivity.class, started).setup().pause().stop();
            }
        }
        if (identity != null && identity.get().isFinishing()) {
            ShadowActivity shadow = shadowOf(identity.get());
            identity = null;
            shadowOf(activity).receiveResult(identityIntent, shadow.getResultCode(), shadow.getResultIntent());
        }
        waiting.remove(activity.signInCallback);
        waiting.remove(activity.roleRequestCallback);
        waiting.remove(activity.audioResult);
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getAction());
        if (intent.getPackage() != null) text.append(" ").append(intent.getPackage());
        if (intent.getData() != null) text.append(" ").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Map<String, Object> values = new TreeMap<>();
            for (String key : extras.keySet()) values.put(key, extras.get(key));
            text.append(" ").append(show(values));
        }
        return text.toString();
    }

    /** The stand-in media engine: a WAV file's duration from its size and byte rate; other files are refused. */
    static ShadowMediaPlayer.MediaInfo wavInfo(org.robolectric.shadows.util.DataSource source) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File((String) ReflectionHelpers.getField(source, "dataSource")).toPath());
        } catch (java.io.IOException e) {
            bytes = new byte[0];
        }
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        boolean wav = bytes.length >= 44 && new String(bytes, 0, 4).equals("RIFF") && new String(bytes, 8, 4).equals("WAVE") && header.getInt(28) > 0;
        if (!wav) throw new IllegalArgumentException("setDataSource failed: not a WAV file");
        return new ShadowMediaPlayer.MediaInfo((int) ((bytes.length - 44) * 1000L / header.getInt(28)), 0);
    }

    /** Prints the scripts the app ran in the views since the last look. */
    public void scripts() {
        for (WebView view : views) {
            ShadowWebView shadow = shadowOf(view);
            String script = shadow.getLastEvaluatedJavascript();
            if (script == null) continue;
            ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
            if (callback != null) evals.put(view, callback);
            ReflectionHelpers.setField(shadow, "lastEvaluatedJavascript", null);
            ReflectionHelpers.setField(shadow, "lastEvaluatedJavascriptCallback", null);
            print("script " + id(view) + " " + cut(script));
        }
    }

    @Override
    public void receive(String channel, Object message, BinaryResult reply) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            print("dart " + channel + " " + call.method + " " + show(call.arguments));
        } else {
            print("dart " + channel + " " + show(message));
        }
        Object answer = answers.containsKey(channel) ? answers.remove(channel) : new ArrayList<>();
        if (reply != null) new Handler(Looper.getMainLooper()).post(() -> reply.reply(answer));
    }

    public void print(String line) {
        if (echo) System.out.println(line);
        out.append(line).append('\n');
    }

    /** What the family screen shows: its texts, a credential request, or that it finished. */
    void screen() {
        ShadowActivity.IntentForResult asked = shadowOf(family).getNextStartedActivityForResult();
        if (asked != null && KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL.equals(asked.intent.getAction())) {
            credential = asked.intent;
            print("< asks for the parent's credential");
        } else if (asked != null) {
            print("< starts " + asked.intent.getComponent().getShortClassName());
        }
        if (family.isFinishing()) {
            print("< finished; family-active " + (new File(family.getFilesDir(), "family-active").exists() ? "kept" : "deleted"));
            return;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(family.getWindow().getDecorView(), texts);
        print("< screen " + texts);
    }

    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (view == view.getRootView()) throw new IllegalArgumentException("Nothing shows " + text);
        return null;
    }

    public WebView view(String id) {
        if (id.equals("family")) return family.webView;
        WebView view = (WebView) activity.pluginContext.instances.get(Long.parseLong(id));
        if (view == null) throw new IllegalArgumentException("No view " + id);
        if (view.getParent() == null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        views.add(view);
        return view;
    }

    public Long id(Object instance) {
        return activity.pluginContext.instances.getIdentifier(instance);
    }

    public static WebViewClient client(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client == null ? new WebViewClient() : client;
    }

    public static WebResourceRequest request(String url, boolean mainFrame, boolean gesture, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return gesture; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /** JSON as plain Java values: Map, List, String, Long, Double, Boolean, null. */
    public static Object json(String text) throws Exception {
        return plain(new JSONTokener(text).nextValue());
    }

    static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value instanceof String && ((String) value).startsWith("base64:")) return Base64.getDecoder().decode(((String) value).substring(7));
        return value == JSONObject.NULL ? null : value;
    }

    public static String show(Object value) {
        if (value instanceof String) return "\"" + cut(((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")) + "\"";
        if (value instanceof byte[]) return "bytes(" + ((byte[]) value).length + ")";
        if (value instanceof Map) {
            List<String> items = new ArrayList<>();
            for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>((Map<?, ?>) value).entrySet()) {
                items.add(show(String.valueOf(entry.getKey())) + ":" + show(entry.getValue()));
            }
            return "{" + String.join(",", items) + "}";
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) items.add(show(item));
            return "[" + String.join(",", items) + "]";
        }
        return String.valueOf(value);
    }

    static String cut(String text) {
        return text.length() > 100 ? text.substring(0, 100) + "…" : text;
    }

    /** Prints the reply to a call or message, whenever it comes. */
    public class Printer implements MethodResult, BinaryResult {
        public Printer() {
            waiting.add(this);
        }

        void done(String line) {
            waiting.remove(this);
            print(line);
        }

        @Override public void success(Object result) { done("< success " + show(result)); }
        @Override public void error(String code, String message, Object details) { done("< error " + code + " " + show(message) + " " + show(details)); }
        @Override public void notImplemented() { done("< notImplemented"); }
        @Override public void reply(Object reply) { done("< reply " + show(reply)); }
    }
}
