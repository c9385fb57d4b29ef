/*
 * Answers platform method calls for a MainActivity, with the kind fixed at construction choosing
 * the behavior: 0 opens an external-browser sign-in, 1 runs Google ID-token sign-in through a
 * credential client, 2 asks to become the default browser, 3 hands over a pending URL, 4 manages
 * family mode, and any other value plays or stops voice audio. As a message handler it replies
 * whether the activity has a web view. Long-running requests park their MethodResult on the
 * activity or on the sign-in state so a later result or callback can answer it. For kinds 0 to 2,
 * a slot that is already filled makes a second request fail as busy.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.xasri.praxis.FamilyActivity;
import com.xasri.praxis.IdentityBrowserActivity;
import com.xasri.praxis.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class SignInHandler implements MethodCallHandler, MessageHandler {
    /**
     * Picks the branch of handle that serves every call; any value other than 0 to 4 reaches the
     * voice branch.
     */
    public final int kind;
    public final MainActivity activity;

    public SignInHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Object message, MethodCall reply) {
        // Replies true only while activity.webView is non-null.
        reply.reply(this.activity.webView != null);
    }

    @Override
    public final void handle(MethodCall methodCall, MethodResult methodResult) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                methodCall.getClass();
                // Only these two method names are served; any other name is answered with
                // notImplemented.
                Set supportedMethods = CommonUtils.setOf(new String[]{"authenticate", "openSocial"});
                String str = (String) methodCall.method;
                if (!supportedMethods.contains(str)) {
                    methodResult.notImplemented();
                    return;
                }
                String str2 = (String) methodCall.argument("url");
                // The request id is read only for openSocial, so authenticate sends a null
                // social_request extra.
                String str3 = str.equals("openSocial") ? (String) methodCall.argument("request_id") : null;
                mainActivity.getClass();
                // The family-active marker file blocks sign-in, and this check runs before the
                // busy and URL checks, so parent_required wins when several apply.
                if (new File(mainActivity.getFilesDir(), "family-active").exists()) {
                    methodResult.error("parent_required", "Adult mode is required.", null);
                    return;
                }
                if (mainActivity.signInCallback != null) {
                    methodResult.error("busy", "Sign-in is already open.", null);
                    return;
                }
                // openSocial is validated from both url and request id, while authenticate only
                // needs parseAuthorizeUrl to return non-null.
                if (!(str.equals("openSocial") ? AuthRequests.isValidSocialRequest(str2, str3) : AuthRequests.parseAuthorizeUrl(str2) != null)) {
                    methodResult.error("invalid_request", "Invalid sign-in request.", null);
                    return;
                }
                // A generic https view intent is used only to find browser apps; nothing is opened
                // with it.
                Intent addCategory = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addCategory(Intent.CATEGORY_BROWSABLE);
                addCategory.getClass();
                PackageManager packageManager = mainActivity.getPackageManager();
                ResolveInfo resolveActivity = packageManager.resolveActivity(addCategory, PackageManager.MATCH_DEFAULT_ONLY);
                ActivityInfo activityInfo;
                // Package of the default handler, or null when nothing resolves or the match has
                // no activityInfo.
                String str4 = (resolveActivity == null || (activityInfo = resolveActivity.activityInfo) == null) ? null : activityInfo.packageName;
                // GET_RESOLVED_FILTER fills resolveInfo.filter, which the loop below needs.
                Iterable<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(addCategory, PackageManager.GET_RESOLVED_FILTER);
                queryIntentActivities.getClass();
                ArrayList arrayList = new ArrayList();
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    IntentFilter intentFilter = resolveInfo.filter;
                    BrowserCandidate candidate;
                    // Only filters with no data authorities count, which keeps general-purpose
                    // browsers and drops apps that handle only specific hosts.
                    if (intentFilter == null || intentFilter.countDataAuthorities() != 0) {
                        candidate = null;
                    } else {
                        String str5 = resolveInfo.activityInfo.packageName;
                        // Custom Tabs support is detected by resolving the CustomTabsService
                        // action inside that one package.
                        boolean supportsCustomTabs = packageManager.resolveService(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(str5), 0) != null;
                        candidate = new BrowserCandidate(Objects.requireNonNull(str5), supportsCustomTabs);
                    }
                    if (candidate != null) {
                        arrayList.add(candidate);
                    }
                }
                // This app is removed from the candidates so sign-in never opens inside itself.
                String packageName = mainActivity.getPackageName();
                packageName.getClass();
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : arrayList) {
                    if (!((BrowserCandidate) obj).packageName.equals(packageName)) {
                        arrayList2.add(obj);
                    }
                }
                // Deduplicates by package and keeps the first occurrence, so a package with
                // several matching activities counts once and order is kept.
                HashSet hashSet = new HashSet();
                ArrayList arrayList3 = new ArrayList();
                for (Object obj2 : arrayList2) {
                    if (hashSet.add(((BrowserCandidate) obj2).packageName)) {
                        arrayList3.add(obj2);
                    }
                }
                // Prefer the default browser with Custom Tabs, then any Custom Tabs browser,
                // then the default browser, then the first remaining browser.
                Object obj3;
                // Example: candidates A (tabs), B (default, no tabs), C (tabs) with B as default;
                // this pass finds nothing, the next pass picks A, so B loses despite being
                // default.
                Iterator it = arrayList3.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        obj3 = null;
                        break;
                    }
                    obj3 = it.next();
                    BrowserCandidate entry = (BrowserCandidate) obj3;
                    if (entry.supportsCustomTabs && entry.packageName.equals(str4)) {
                        break;
                    }
                }
                BrowserCandidate chosen = (BrowserCandidate) obj3;
                if (chosen == null) {
                    Object obj4;
                    Iterator it2 = arrayList3.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            obj4 = null;
                            break;
                        }
                        obj4 = it2.next();
                        if (((BrowserCandidate) obj4).supportsCustomTabs) {
                            break;
                        }
                    }
                    chosen = (BrowserCandidate) obj4;
                    if (chosen == null) {
                        Object obj5;
                        Iterator it3 = arrayList3.iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                obj5 = null;
                                break;
                            }
                            obj5 = it3.next();
                            if (((BrowserCandidate) obj5).packageName.equals(str4)) {
                                break;
                            }
                        }
                        BrowserCandidate fallback = (BrowserCandidate) obj5;
                        if (fallback == null) {
                            // Only an empty candidate list leaves chosen null here.
                            fallback = arrayList3.isEmpty() ? null : (BrowserCandidate) arrayList3.get(0);
                        }
                        chosen = fallback;
                    }
                }
                if (chosen == null) {
                    methodResult.error("no_browser", "No external browser is available.", null);
                    return;
                }
                try {
                    // The callback is stored before launch so the sign-in result can find it, and
                    // cleared in the catch so a failed launch doesn't leave later calls stuck as
                    // busy.
                    mainActivity.signInCallback = methodResult;
                    // The browser activity gets the URL, the social request id (possibly null),
                    // the chosen package and the tabs flag; REQUEST_SIGN_IN lets the activity
                    // route the result.
                    mainActivity.startActivityForResult(new Intent(mainActivity, IdentityBrowserActivity.class).putExtra("authorize_url", str2).putExtra("social_request", str3).putExtra("browser_package", chosen.packageName).putExtra("custom_tabs", chosen.supportsCustomTabs), MainActivity.REQUEST_SIGN_IN);
                    return;
                } catch (Exception unused) {
                    mainActivity.signInCallback = null;
                    methodResult.error("no_browser", "The sign-in browser could not open.", null);
                    return;
                }
            case 1:
                MainActivity mainActivity2 = this.activity;
                methodCall.getClass();
                String method = (String) methodCall.method;
                // Cancel clears the signal before firing it, answers any pending sign-in with a
                // null success rather than an error, then acknowledges the cancel call itself; it
                // succeeds even when nothing is pending.
                if (method.equals("cancel")) {
                    CancellableActivityState cancellableActivityState = mainActivity2.googleSignIn.get();
                    CancellationSignal cancellationSignal = cancellableActivityState.cancellationSignal;
                    cancellableActivityState.cancellationSignal = null;
                    if (cancellationSignal != null) {
                        cancellationSignal.cancel();
                    }
                    MethodResult methodResult2 = cancellableActivityState.callback;
                    if (methodResult2 != null) {
                        methodResult2.success(null);
                    }
                    cancellableActivityState.callback = null;
                    methodResult.success(null);
                    return;
                }
                if (!method.equals("signIn")) {
                    methodResult.notImplemented();
                    return;
                }
                mainActivity2.getClass();
                // The family check comes before the busy check, so parent_required is reported
                // even while another sign-in is open.
                if (new File(mainActivity2.getFilesDir(), "family-active").exists()) {
                    methodResult.error("parent_required", "Adult mode is required.", null);
                    return;
                }
                CancellableActivityState cancellableActivityState2 = mainActivity2.googleSignIn.get();
                String clientId = (String) methodCall.argument("client_id");
                String nonce = (String) methodCall.argument("nonce");
                cancellableActivityState2.getClass();
                Activity activity = cancellableActivityState2.activity;
                if (cancellableActivityState2.callback != null) {
                    methodResult.error("busy", "Sign-in is already open.", null);
                    return;
                }
                if (clientId != null) {
                    // The client id must match in full; for example
                    // "123-abc_D.apps.googleusercontent.com" passes, while one without the numeric
                    // prefix falls through to invalid_request.
                    Pattern clientIdPattern = Pattern.compile("[0-9]+-[A-Za-z0-9_-]+\\.apps\\.googleusercontent\\.com");
                    clientIdPattern.getClass();
                    if (clientIdPattern.matcher(clientId).matches() && nonce != null) {
                        // The nonce must be 16 to 512 URL-safe characters; a 15-character nonce or
                        // a null one ends at invalid_request.
                        Pattern noncePattern = Pattern.compile("[A-Za-z0-9_-]{16,512}");
                        noncePattern.getClass();
                        if (noncePattern.matcher(nonce).matches()) {
                            // Callback and signal are stored before getCredential so the cancel
                            // branch can reach this attempt.
                            cancellableActivityState2.callback = methodResult;
                            CancellationSignal cancellationSignal2 = new CancellationSignal();
                            cancellableActivityState2.cancellationSignal = cancellationSignal2;
                            try {
                                IdTokenOption idTokenOption = new IdTokenOption(clientId, nonce);
                                ArrayList options = new ArrayList();
                                options.add(idTokenOption);
                                CredentialRequest credentialRequest = new CredentialRequest(ListUtils.toList(options));
                                CredentialClient credentialClient = new CredentialClient(29);
                                Executor mainExecutor;
                                // Both paths give an executor tied to the activity's main thread;
                                // below API 28 it is backed by a Handler on the main looper.
                                if (Build.VERSION.SDK_INT >= 28) {
                                    mainExecutor = ExecutorProvider.mainExecutor(activity);
                                } else {
                                    Handler handler = new Handler(activity.getMainLooper());
                                    mainExecutor = new HandlerExecutor(handler, 0);
                                }
                                mainExecutor.getClass();
                                // The completion object receives the sign-in state and this
                                // attempt's signal.
                                credentialClient.getCredential(activity, credentialRequest, cancellationSignal2, mainExecutor, new MethodCall(cancellableActivityState2, cancellationSignal2, 18, false));
                                return;
                            } catch (Exception unused2) {
                                cancellableActivityState2.callback = null;
                                cancellableActivityState2.cancellationSignal = null;
                                methodResult.error("unavailable", "Google sign-in is unavailable on this device.", null);
                                return;
                            }
                        }
                    }
                }
                // Reached when the client id is null or malformed, or the nonce is null or
                // malformed.
                methodResult.error("invalid_request", "Invalid Google sign-in request.", null);
                return;
            case 2:
                MainActivity mainActivity3 = this.activity;
                methodCall.getClass();
                if (!((String) methodCall.method).equals("request")) {
                    methodResult.notImplemented();
                    return;
                }
                // Only one chooser may be pending at a time, tracked by roleRequestCallback.
                if (mainActivity3.roleRequestCallback != null) {
                    methodResult.error("busy", "The default browser chooser is already open.", null);
                    return;
                }
                // If the app is already the default browser, the call answers true without opening
                // anything.
                if (mainActivity3.isDefaultBrowser()) {
                    methodResult.success(Boolean.TRUE);
                    return;
                }
                try {
                    Intent roleRequestIntent;
                    // From API 29 the browser role is requested through RoleManager, and an
                    // unavailable role answers false instead of an error; older versions open the
                    // default-apps settings screen.
                    if (Build.VERSION.SDK_INT >= 29) {
                        RoleManager roleManager = mainActivity3.getSystemService(RoleManager.class);
                        if (!RoleHelper.isBrowserRoleAvailable(roleManager)) {
                            methodResult.success(Boolean.FALSE);
                            return;
                        }
                        roleRequestIntent = RoleHelper.createBrowserRoleIntent(roleManager);
                    } else {
                        roleRequestIntent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                    }
                    roleRequestIntent.getClass();
                    // Stored before launch so the activity result can answer it, and cleared in
                    // the catch if the launch throws.
                    mainActivity3.roleRequestCallback = methodResult;
                    mainActivity3.startActivityForResult(roleRequestIntent, MainActivity.REQUEST_DEFAULT_BROWSER);
                    return;
                } catch (Exception unused3) {
                    mainActivity3.roleRequestCallback = null;
                    methodResult.error("unavailable", "The default browser chooser could not open.", null);
                    return;
                }
            case 3:
                MainActivity mainActivity4 = this.activity;
                methodCall.getClass();
                if (!((String) methodCall.method).equals("takePending")) {
                    methodResult.notImplemented();
                    return;
                }
                // The ready flag is set before replying, and the pending URL is handed over once
                // and then cleared, so a second takePending gets null until a new URL is stored.
                mainActivity4.flutterReady = true;
                methodResult.success(mainActivity4.pendingUrl);
                mainActivity4.pendingUrl = null;
                return;
            case 4:
                MainActivity mainActivity5 = this.activity;
                methodCall.getClass();
                String familyMethod = (String) methodCall.method;
                // The hash picks a case and equals confirms it, since different strings can share
                // a hash; any unmatched name falls through to notImplemented.
                switch (familyMethod.hashCode()) {
                    case -892481550:
                        if (familyMethod.equals("status")) {
                            mainActivity5.getClass();
                            // The status map holds configured, active, supported and deviceLocked
                            // in that insertion order; deviceLocked comes from isDeviceSecure,
                            // meaning a secure lock is set up, not that the screen is locked now.
                            NamedValue configured = new NamedValue("configured", Boolean.valueOf(new File(mainActivity5.getFilesDir(), "family-profile-selected").exists()));
                            NamedValue active = new NamedValue("active", Boolean.valueOf(new File(mainActivity5.getFilesDir(), "family-active").exists()));
                            NamedValue[] entries = new NamedValue[4];
                            entries[0] = configured;
                            entries[1] = active;
                            entries[2] = new NamedValue("supported", Build.VERSION.SDK_INT >= 28);
                            KeyguardManager keyguardManager = (KeyguardManager) mainActivity5.getSystemService(Context.KEYGUARD_SERVICE);
                            entries[3] = new NamedValue("deviceLocked", Boolean.valueOf(keyguardManager.isDeviceSecure()));
                            // Capacity is sized for exactly the four entries copied in below.
                            Map map = new LinkedHashMap(MapUtils.mapCapacity(4));
                            for (int index = 0; index < 4; index++) {
                                NamedValue entry = entries[index];
                                map.put(entry.key, entry.value);
                            }
                            methodResult.success(map);
                            return;
                        }
                        break;
                    case 92676538:
                        if (familyMethod.equals("adult")) {
                            mainActivity5.getClass();
                            // Adult mode is refused while the adult approval file exists;
                            // otherwise it is marked and the call answers true.
                            if (CommonUtils.adultApprovalFile(mainActivity5).exists()) {
                                methodResult.error("parent_required", "Parent approval is required.", null);
                                return;
                            } else {
                                CommonUtils.markAdultMode(mainActivity5);
                                methodResult.success(Boolean.TRUE);
                                return;
                            }
                        }
                        break;
                    case 94631196:
                        if (familyMethod.equals("child")) {
                            KeyguardManager keyguardManager = (KeyguardManager) mainActivity5.getSystemService(Context.KEYGUARD_SERVICE);
                            boolean isDeviceSecure = keyguardManager.isDeviceSecure();
                            // Child mode needs API 28 or later and a secure screen lock; if either
                            // is missing the call fails with no side effects.
                            if (Build.VERSION.SDK_INT < 28 || !isDeviceSecure) {
                                methodResult.error("unavailable", "Child mode needs Android 9 or later and a parent-controlled device screen lock.", null);
                                return;
                            }
                            // The window is secured and hidden before FamilyActivity starts, and
                            // success is sent before finish, so the reply goes out while the
                            // activity is still alive.
                            CommonUtils.setSecureWindow(mainActivity5, true);
                            mainActivity5.getWindow().getDecorView().setVisibility(View.INVISIBLE);
                            // configure is true only when the argument equals Boolean.TRUE; a null
                            // or any other value sends false.
                            mainActivity5.startActivity(new Intent(mainActivity5, FamilyActivity.class).putExtra("configure", CommonUtils.areEqual(methodCall.argument("configure"), Boolean.TRUE)));
                            methodResult.success(Boolean.TRUE);
                            mainActivity5.finish();
                            return;
                        }
                        break;
                }
                methodResult.notImplemented();
                return;
            default:
                MainActivity mainActivity6 = this.activity;
                methodCall.getClass();
                String voiceMethod = (String) methodCall.method;
                // Stop releases playback resources and answers null, whether or not anything was
                // playing.
                if (voiceMethod.equals("stop")) {
                    mainActivity6.releaseResources();
                    methodResult.success(null);
                    return;
                }
                if (!voiceMethod.equals("play")) {
                    methodResult.notImplemented();
                    return;
                }
                // Any earlier playback is released first, so each play replaces the previous one.
                mainActivity6.releaseResources();
                byte[] audioBytes = (byte[]) methodCall.argument("bytes");
                // The cap is 9 × 1,048,576 bytes; a missing byte array or a larger one is rejected
                // before any file is written.
                if (audioBytes == null || audioBytes.length > 9437184) {
                    methodResult.error("invalid_audio", "Invalid voice audio.", null);
                    return;
                }
                try {
                    // The audio goes to a uniquely named temporary .wav file in the cache
                    // directory, because the player is given a file path.
                    File audioFile = File.createTempFile("praxis_voice_", ".wav", mainActivity6.getCacheDir());
                    audioFile.getClass();
                    FileOutputStream fileOutputStream = new FileOutputStream(audioFile);
                    // An exception from the write closes the stream through closeFinally and is
                    // rethrown, so it ends in the outer catch as playback_failed.
                    try {
                        fileOutputStream.write(audioBytes);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            CommonUtils.closeFinally(fileOutputStream, th);
                            throw th2;
                        }
                    }
                    fileOutputStream.close();
                    // File and result are placed on the activity before any step that can fail, so
                    // the failure path below runs with them set.
                    mainActivity6.tempFile = audioFile;
                    mainActivity6.audioResult = methodResult;
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mainActivity6.mediaPlayer = mediaPlayer;
                    // Speech content with media usage; the same attributes are used for the player
                    // and the focus request.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_MEDIA).build();
                    mediaPlayer.setAudioAttributes(audioAttributes);
                    audioAttributes.getClass();
                    AudioFocusChangeListener audioFocusChangeListener = mainActivity6.audioFocusListener;
                    AudioManager audioManager = (AudioManager) mainActivity6.getSystemService(Context.AUDIO_SERVICE);
                    // From API 26 a focus request is built and kept on the activity; older
                    // versions use the stream-based transient, may-duck request. Any answer other
                    // than granted throws into the catch.
                    if ((Build.VERSION.SDK_INT >= 26 ? audioManager.requestAudioFocus(mainActivity6.audioFocusRequest = AudioManagerHelper.newFocusRequestBuilder().setAudioAttributes(audioAttributes).setOnAudioFocusChangeListener(audioFocusChangeListener).build()) : audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        throw new IllegalStateException("Audio focus unavailable");
                    }
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(mainActivity6));
                    mediaPlayer.setOnErrorListener(new PlaybackErrorListener(mainActivity6));
                    mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(mainActivity6));
                    // Preparation is asynchronous and no reply is sent here; methodResult stays
                    // pending in audioResult, and the completion, error and prepared listeners
                    // each receive the activity.
                    mediaPlayer.prepareAsync();
                    return;
                } catch (Exception unused4) {
                    mainActivity6.audioResult = null;
                    mainActivity6.releaseResources();
                    methodResult.error("playback_failed", "Voice playback failed.", null);
                    return;
                }
        }
    }
}
