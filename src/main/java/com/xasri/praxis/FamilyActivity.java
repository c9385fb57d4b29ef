package com.xasri.praxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.flutter.plugins.webviewflutter.AdblockEngine;
import io.flutter.plugins.webviewflutter.AdblockManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import unnamed.AddWebsiteClickListener;
import unnamed.CommonUtils;
import unnamed.FamilyWebViewClient;
import unnamed.SiteUtils;

/**
 * Child mode: a browser limited to the sites a parent approved, and the parent's controls behind
 * the device credential. SignInHandler's family channel starts it ("configure" opens the controls).
 */
public class FamilyActivity extends Activity {
    static final int REQUEST_CONFIGURE = 1;
    static final int REQUEST_LEAVE = 2;

    /** Whether this process has set up ad blocking for the child browser. */
    public static boolean initialized;

    public List<String> approvedSites;
    /** Filters every child request; it is never disabled and exempts no host. */
    public AdblockEngine adblockEngine;
    /** The approved main-frame URL being loaded: the page subresources are matched against. */
    public volatile String pendingUrl;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setSecureWindow(this, true);
        if (!initialized) {
            AdblockManager.initialize(getApplicationContext());
            initialized = true;
        }
        approvedSites = SiteUtils.loadSites(this);
        adblockEngine = new AdblockEngine(true, null);
        // Entering child mode: the files SignInHandler's family status reads.
        try {
            new File(getFilesDir(), "family-profile-selected").createNewFile();
            new File(getFilesDir(), "family-active").createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        webView = new WebView(this);
        webView.setWebViewClient(new FamilyWebViewClient(0, this));
        showBrowser();
        if (!approvedSites.isEmpty()) open("https://" + approvedSites.get(0) + "/");
        if (getIntent().getBooleanExtra("configure", false)) askParent(REQUEST_CONFIGURE);
    }

    /** The page every refused request gets instead of the upstream body. */
    public static WebResourceResponse blockedResponse() {
        byte[] page = "<!doctype html><title>Blocked</title><p>Ask a parent to approve this website.</p>"
                .getBytes(StandardCharsets.UTF_8);
        return new WebResourceResponse("text/html", "utf-8", HttpURLConnection.HTTP_FORBIDDEN, "Blocked",
                Collections.singletonMap("Cache-Control", "no-store"), new ByteArrayInputStream(page));
    }

    public void open(String url) {
        pendingUrl = url;
        webView.loadUrl(url);
    }

    /** The child's screen: a button for each approved site, the way out, and the page. */
    void showBrowser() {
        LinearLayout bar = new LinearLayout(this);
        for (String site : approvedSites) bar.addView(button(site, v -> open("https://" + site + "/")));
        bar.addView(button("Leave child mode", v -> askParent(REQUEST_LEAVE)));
        HorizontalScrollView top = new HorizontalScrollView(this);
        top.addView(bar);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(top);
        if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** The parent's screen: the approved sites, adding one, and back to browsing. */
    public void showParentControls() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Approved websites");
        root.addView(title);
        for (String site : approvedSites) {
            TextView row = new TextView(this);
            row.setText(site);
            root.addView(row);
        }
        root.addView(button("Add website", v -> showAddWebsiteDialog()));
        root.addView(button("Back to browsing", v -> showBrowser()));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /** The positive button is replaced after show() so a rejected site keeps the dialog open. */
    void showAddWebsiteDialog() {
        EditText input = new EditText(this);
        input.setHint("example.org");
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Add website").setView(input)
                .setPositiveButton("Add", null).setNegativeButton("Cancel", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new AddWebsiteClickListener(dialog, input, this));
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** The parent's device credential; the answer comes back through onActivityResult. */
    void askParent(int requestCode) {
        KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        Intent confirm = keyguard.createConfirmDeviceCredentialIntent("Parent approval", null);
        if (confirm == null) {
            Toast.makeText(this, "Set a device screen lock first", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(confirm, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CONFIGURE) {
            showParentControls();
        } else if (requestCode == REQUEST_LEAVE) {
            new File(getFilesDir(), "family-active").delete();
            startActivity(new Intent().setClassName(this, getPackageName() + ".MainActivity"));
            finish();
        }
    }
}
