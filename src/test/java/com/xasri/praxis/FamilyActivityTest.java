/*
 * Robolectric tests of family mode. A parent confirms the device credential and approves sites
 * through a dialog. The child's WebView client then serves allowed pages itself and answers every
 * other request with a 403 page that asks for a parent. FamilySite.serve() gives the base URL of
 * the test pages.
 */
package com.xasri.praxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.EditText;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import runner.FamilySite;
import unnamed.FamilyWebViewClient;
import unnamed.SiteUtils;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
    /**
     * A main-frame, gesture-started request with no headers, so that only the URL and the method
     * vary between cases.
     */
    static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static WebResourceResponse fetch(FamilyActivity activity, String url, String method) {
        // Runs the interception path of a fresh client against the activity's own WebView.
        return new FamilyWebViewClient(0, activity).shouldInterceptRequest(activity.webView, request(url, method));
    }

    static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    static FamilyActivity launch(boolean configure) {
        KeyguardManager keyguard = (KeyguardManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Activity.KEYGUARD_SERVICE);
        // The keyguard must report a secure device before launch, because leaving and configuring
        // rely on the device credential.
        shadowOf(keyguard).setIsDeviceSecure(true);
        Intent intent = new Intent().putExtra("configure", configure);
        return Robolectric.buildActivity(FamilyActivity.class, intent).setup().get();
    }

    static void credential(FamilyActivity activity, int result) {
        ShadowActivity shadow = shadowOf(activity);
        // The next activity started for a result must be the credential confirmation; the given
        // result code is then fed back to it.
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.getAction());
        shadow.receiveResult(asked, result, null);
    }

    static AlertDialog add(FamilyActivity activity, String site) {
        activity.showAddWebsiteDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(site);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void parentAddsSiteChildBrowsesItAndLeavesWithApproval() throws Exception {
        String base = FamilySite.serve();
        FamilyActivity activity = launch(true);
        File active = new File(activity.getFilesDir(), "family-active");
        // Launching creates both marker files and marks the window FLAG_SECURE.
        assertTrue(active.exists() && new File(activity.getFilesDir(), "family-profile-selected").exists());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        credential(activity, Activity.RESULT_OK);

        // An entry that is not HTTPS keeps the dialog open with an error. The mixed-case host is
        // stored lower-cased, and adding it again as a URL creates no duplicate.
        AlertDialog dialog = add(activity, "http://x");
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Enter a public HTTPS website", input.getError().toString());
        assertTrue(dialog.isShowing());
        input.setText("Kids.Example.org");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        add(activity, "https://kids.example.org/x");
        assertEquals(Arrays.asList("kids.example.org"), activity.approvedSites);
        // The approved list is persisted as well.
        assertEquals(activity.approvedSites, SiteUtils.loadSites(activity));

        FamilyWebViewClient client = new FamilyWebViewClient(0, activity);
        // An allowed URL is not overridden but is remembered as pending; a different host is
        // overridden.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(base + "/page", "GET")));
        assertEquals(base + "/page", activity.pendingUrl);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example.com/", "GET")));
        WebResourceResponse page = fetch(activity, base + "/page", "GET");
        assertEquals(200, page.getStatusCode());
        assertEquals("text/html", page.getMimeType());
        assertEquals("no-store", page.getResponseHeaders().get("Cache-Control"));
        // Served pages are never cached, block scripts through CSP and carry a prepended hiding
        // style.
        assertTrue(page.getResponseHeaders().get("Content-Security-Policy").contains("script-src 'none'"));
        String html = body(page);
        assertTrue(html, html.startsWith("<html><head lang=\"en\"><style>") && html.contains("{display:none!important}</style><title>"));

        // Leaving needs the credential. A cancelled confirmation keeps child mode, while an
        // accepted one deletes the marker and finishes the activity.
        activity.askParent(FamilyActivity.REQUEST_LEAVE);
        credential(activity, Activity.RESULT_CANCELED);
        assertTrue(active.exists());
        activity.askParent(FamilyActivity.REQUEST_LEAVE);
        credential(activity, Activity.RESULT_OK);
        assertFalse(active.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRequestsGetTheBlockedPage() throws Exception {
        String base = FamilySite.serve();
        FamilyActivity activity = launch(false);
        // Without configure, no credential prompt is started at launch.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.approvedSites = Arrays.asList("kids.example.org");
        // /r/7 redirects step by step down to /r/0, eight fetches in all and within the cap; /r/8
        // would need nine and is refused below.
        assertEquals(200, fetch(activity, base + "/r/7", "GET").getStatusCode()); // 8 fetches at most
        shadowOf(Looper.getMainLooper()).idle(); // a redirected page is opened again at its final URL
        // Once the main looper runs, the view loads the final URL and records it as pending.
        assertEquals(base + "/r/0", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(base + "/r/0", activity.pendingUrl);
        String[] refused = {"https://other.example.com/", base + "/away", base + "/big", base + "/big-declared", base + "/r/8"};
        // Each refused URL gets a 403 whose page asks for a parent.
        for (String url : refused) {
            WebResourceResponse response = fetch(activity, url, "GET");
            assertEquals(url, 403, response.getStatusCode());
            assertTrue(body(response).contains("Ask a parent"));
        }
        // An allowed page is still refused when the method is POST.
        assertEquals(403, fetch(activity, base + "/page", "POST").getStatusCode());
    }
}
