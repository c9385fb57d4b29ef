package com.xasri.praxis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the sign-in page (authorize_url) in the external browser browser_package, as a Custom Tab
 * when custom_tabs. The sign-in redirect comes back to this activity as a VIEW intent and becomes its
 * result (RESULT_OK, data = the redirect); coming back without one cancels.
 */
public class IdentityBrowserActivity extends Activity {
    static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    boolean browserOpened;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) return;
        String url = getIntent().getStringExtra("authorize_url");
        if (browserOpened || url == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        browserOpened = true;
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(getIntent().getStringExtra("browser_package"));
        if (getIntent().getBooleanExtra("custom_tabs", false)) {
            Bundle session = new Bundle();
            session.putBinder(EXTRA_SESSION, null);
            browser.putExtras(session);
        }
        try {
            startActivity(browser);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() == null) return;
        setResult(RESULT_OK, new Intent().setData(intent.getData()));
        finish();
    }
}
