/*
 * Robolectric tests that drive the app's channels through HostRunner commands such as call,
 * intent, browser, back and result. Each test searches the returned transcript for expected
 * fragments. The tests cover browser sign-in with state checks and busy refusal, the order in
 * which browsers are preferred, Google ID-token sign-in, the default-browser role request, pending
 * links, voice playback, the page_attached message and family-mode status.
 */
package com.xasri.praxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import runner.HostRunner;
import unnamed.GoogleCredentialProvider;
import unnamed.MethodCall;

/** The app channels SignInHandler serves, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    /**
     * Command prefix for the signin channel; a method name and JSON arguments follow it.
     */
    static final String SIGNIN = "call com.xasri.praxis/signin ";
    /**
     * A well-formed authenticate call. The redirect_uri uses the app's own scheme, and state s1
     * must come back on the callback intent.
     */
    static final String AUTH = SIGNIN + "authenticate {\"url\": \"https://id.example/auth?redirect_uri=com.xasri.praxis:/cb&state=s1\"}";
    static final String GOOGLE = "call com.xasri.praxis/google_signin ";
    static final String CLIENT = "1234-abc.apps.googleusercontent.com";
    /**
     * Base64 audio payload for the voice test, which expects a 500 ms duration from it.
     */
    static final String WAV = "UklGRlYAAABXQVZFZm10IBAAAAABAAEAZAAAAGQAAAABAAgAZGF0YTIAAACAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgA==";

    /**
     * Checks that each fragment occurs, and prints the whole transcript on failure.
     */
    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out, out.contains(part));
    }

    @Test
    public void signInRoundTripsThroughTheBrowser() throws Exception {
        HostRunner host = HostRunner.launch();
        // Registers a browser that offers custom tabs, so authenticate has a target.
        host.run("browser org.example.tabs customtabs");
        // The first authenticate starts the identity activity, which sends a VIEW intent to that
        // browser with a custom-tabs session extra.
        has(host.run(AUTH), "start com.xasri.praxis/.IdentityBrowserActivity", "start android.intent.action.VIEW org.example.tabs https://id.example/auth?",
                "{\"android.support.customtabs.extra.SESSION\":null}");
        // While that sign-in still waits, a second one is refused as busy.
        has(host.run(AUTH), "< error busy");
        // A callback carrying the matching state answers the waiting call with the full URL.
        has(host.run("intent com.xasri.praxis:/cb?code=c1&state=s1"), "< success \"com.xasri.praxis:/cb?code=c1&state=s1\"");
        host.run(SIGNIN + "openSocial {\"url\": \"https://social.example/connect\", \"request_id\": \"r7\"}");
        // Going back while openSocial waits answers it with null and clears the stored callback.
        has(host.run("back"), "< success null");
        assertNull(host.activity.signInCallback);
    }

    @Test
    public void signInRefusesBadRequestsNoBrowserAndChildMode() throws Exception {
        HostRunner host = HostRunner.launch();
        // A URL without redirect_uri is invalid_request, and so is openSocial without request_id.
        has(host.run(SIGNIN + "authenticate {\"url\": \"https://id.example/auth?state=s1\"}"), "< error invalid_request");
        has(host.run(SIGNIN + "openSocial {\"url\": \"https://social.example/connect\"}"), "< error invalid_request");
        // the app's own VIEW filter is no browser for it
        has(host.run(AUTH), "< error no_browser");
        // The family-active marker file puts the app in child mode. Sign-in, Google sign-in and
        // switching to adult then all need a parent.
        new File(host.activity.getFilesDir(), "family-active").createNewFile();
        has(host.run(AUTH), "< error parent_required");
        has(host.run(GOOGLE + "signIn {\"client_id\": \"" + CLIENT + "\", \"nonce\": \"n0nce_0123456789abcdef\"}"), "< error parent_required");
        has(host.run("call com.xasri.praxis/family adult"), "< error parent_required");
    }

    @Test
    public void browserPreferenceOrder() throws Exception {
        HostRunner host = HostRunner.launch();
        // Each step registers a browser and checks which one authenticate picks. A plain newcomer
        // keeps a.one. A default browser wins. A custom-tabs browser beats the default. A default
        // browser that also offers custom tabs wins again.
        String[][] steps = {{"browser b.two", "a.one"}, {"browser c.three default", "c.three"},
                {"browser d.four customtabs", "d.four"}, {"browser c.three customtabs", "c.three"}};
        host.run("browser a.one");
        for (String[] step : steps) {
            host.run(step[0]);
            has(host.run(AUTH), "\"browser_package\":\"" + step[1] + "\"");
            // back ends each attempt, so the next authenticate is not refused as busy.
            host.run("back");
        }
    }

    @Test
    public void googleSignInIssuesATokenForTheClientAndNonce() throws Exception {
        HostRunner host = HostRunner.launch();
        Object args = HostRunner.json("{\"client_id\": \"" + CLIENT + "\", \"nonce\": \"n0nce_0123456789abcdef\"}");
        String[] token = new String[1];
        // Calls the channel directly with a Printer subclass, so the token string can be captured.
        host.activity.messenger.call("com.xasri.praxis/google_signin", new MethodCall("signIn", args, 0, false), host.new Printer() {
            @Override public void success(Object result) { token[0] = (String) result; }
        });
        host.settle();
        // The token's middle dot-separated segment holds base64url JSON claims. Its audience must
        // be the client id and its nonce the one sent.
        has(new String(Base64.decode(token[0].split("\\.")[1], Base64.URL_SAFE)), "\"aud\":\"" + CLIENT + "\"", "\"nonce\":\"n0nce_0123456789abcdef\"");
        // A nonce as short as "short" is rejected.
        has(host.run(GOOGLE + "signIn {\"client_id\": \"" + CLIENT + "\", \"nonce\": \"short\"}"), "< error invalid_request");
        // a second sign-in while one waits is busy; cancel answers the waiting one, whose token is dropped
        host.activity.messenger.call("com.xasri.praxis/google_signin", new MethodCall("signIn", args, 0, false), host.new Printer());
        host.activity.messenger.call("com.xasri.praxis/google_signin", new MethodCall("signIn", args, 0, false), host.new Printer());
        host.activity.messenger.call("com.xasri.praxis/google_signin", new MethodCall("cancel", null, 0, false), host.new Printer());
        host.settle();
        String out = host.out.toString();
        // The second call fails as busy, then two null successes follow, for the cancelled sign-in
        // and for cancel itself.
        has(out, "< error busy \"Sign-in is already open.\" null\n< success null\n< success null\n");
        // No reply ends in a quoted string, so no token reached the cancelled call.
        assertFalse(out, out.endsWith("\"\n"));
        // With no account the provider yields no_credential. The finally restores the static
        // account so that later tests still find one.
        GoogleCredentialProvider.account = null;
        try {
            has(host.run(GOOGLE + "signIn {\"client_id\": \"" + CLIENT + "\", \"nonce\": \"n0nce_0123456789abcdef\"}"), "< error no_credential");
        } finally {
            GoogleCredentialProvider.account = "praxis.user@gmail.com";
        }
    }

    @Test
    public void defaultBrowserRequestOpensTheRoleChooser() throws Exception {
        HostRunner host = HostRunner.launch();
        // A request opens the role chooser, and a second request while it is open is busy.
        has(host.run("call com.xasri.praxis/default_browser request"), "start android.app.role.action.REQUEST_ROLE");
        has(host.run("call com.xasri.praxis/default_browser request"), "< error busy");
        // For request 8423, result code 0 answers false and -1 answers true. After that, a new
        // request answers true.
        has(host.run("result 8423 0"), "< success false");
        host.run("call com.xasri.praxis/default_browser request");
        has(host.run("result 8423 -1"), "< success true");
        has(host.run("call com.xasri.praxis/default_browser request"), "< success true");
    }

    @Test
    public void linksWaitUntilDartAsksThenGoToDart() throws Exception {
        HostRunner host = HostRunner.launch();
        // A link that arrives before Dart asks is held. takePending hands it over once, and later
        // links are pushed to Dart at once, leaving nothing pending.
        host.run("intent https://news.example/story");
        has(host.run("call com.xasri.praxis/links takePending"), "< success \"https://news.example/story\"");
        has(host.run("intent https://news.example/next"), "dart com.xasri.praxis/links open \"https://news.example/next\"");
        has(host.run("call com.xasri.praxis/links takePending"), "< success null");
    }

    @Test
    public void voicePlaysToItsEndOrStops() throws Exception {
        HostRunner host = HostRunner.launch();
        String play = "call com.xasri.praxis/voice play {\"bytes\": \"base64:" + WAV + "\"}";
        // play answers only when playback ends, so no success appears yet.
        assertFalse(host.run(play).contains("< success"));
        File file = host.activity.tempFile;
        assertEquals(500, host.activity.mediaPlayer.getDuration());
        // Finishing playback answers the call, deletes the temporary file and releases the player.
        has(host.run("played"), "< success null");
        assertFalse(file.exists());
        assertNull(host.activity.mediaPlayer);
        host.run(play);
        // stop answers both the interrupted play call and itself.
        has(host.run("call com.xasri.praxis/voice stop"), "< success null\n< success null");
        // A play call with no bytes is invalid_audio. The next call's bytes decode but end in
        // playback_failed.
        has(host.run("call com.xasri.praxis/voice play"), "< error invalid_audio");
        has(host.run("call com.xasri.praxis/voice play {\"bytes\": \"base64:bm90IGF1ZGlv\"}"), "< error playback_failed");
    }

    @Test
    public void pageAttachedMessageAnswersWhetherAViewIsAttached() throws Exception {
        HostRunner host = HostRunner.launch();
        // The reply stays false until the activity holds a WebView.
        has(host.run("send com.xasri.praxis/page_attached"), "< reply false");
        host.activity.webView = new WebView(host.activity);
        has(host.run("send com.xasri.praxis/page_attached"), "< reply true");
    }

    @Test
    public void familyStatusAdultAndChild() throws Exception {
        HostRunner host = HostRunner.launch();
        // Status reports four flags. Adult mode succeeds at once, while child mode is unavailable
        // until the keyguard is secure.
        has(host.run("call com.xasri.praxis/family status"), "{\"active\":false,\"configured\":false,\"deviceLocked\":false,\"supported\":true}");
        has(host.run("call com.xasri.praxis/family adult"), "< success true");
        has(host.run("call com.xasri.praxis/family child"), "< error unavailable");
        host.run("keyguard secure");
        // A secure keyguard counts as configured and locked. A child call with configure then
        // starts the family activity with that flag and finishes this one.
        has(host.run("call com.xasri.praxis/family status"), "{\"active\":false,\"configured\":true,\"deviceLocked\":true,");
        has(host.run("call com.xasri.praxis/family child {\"configure\": true}"), "< success true", "start com.xasri.praxis/.FamilyActivity {\"configure\":true}");
        assertTrue(host.activity.isFinishing());
    }
}
