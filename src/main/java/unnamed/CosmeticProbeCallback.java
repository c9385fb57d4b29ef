/*
 * Turns the probe's JSON of page classes and ids into hiding CSS from the AdblockEngine and writes
 * it into one style element of the page, dropping results from a stale pass or from a page the
 * view has left.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import io.flutter.plugins.webviewflutter.AdblockEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 0 takes the cosmetic probe's {classes, ids} result and injects the pinned engine's hiding
 * CSS, while the pass is still the view's latest and the view still shows the page.
 */
public final class CosmeticProbeCallback implements ValueCallback<String> {
    public static final String STYLE_ID = "praxis-cosmetic";

    public final int kind;
    public final WebView view;
    public final AdblockEngine engine;
    public final Object token;
    public final String pageUrl;

    public CosmeticProbeCallback(int kind, WebView view, AdblockEngine engine, Object token, String pageUrl) {
        this.kind = kind;
        this.view = view;
        this.engine = engine;
        this.token = token;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onReceiveValue(String value) {
        // Identity check: a newer pass for this view maps a different token, which makes this
        // result stale.
        if (value == null || engine.viewTokens.get(view) != token || !pageUrl.equals(view.getUrl())) {
            return;
        }
        String css;
        try {
            JSONObject probe = new JSONObject(value);
            // A missing or non-array field goes as "[]".
            css = engine.getCosmeticFilters(pageUrl,
                    probe.optJSONArray("classes") == null ? "[]" : probe.getJSONArray("classes").toString(),
                    probe.optJSONArray("ids") == null ? "[]" : probe.getJSONArray("ids").toString());
        } catch (JSONException e) {
            // Malformed JSON injects nothing.
            return;
        }
        if (css == null || css.isEmpty()) return;
        // Reusing the element with STYLE_ID replaces earlier CSS instead of stacking it, and quote
        // escapes the CSS as a JavaScript string.
        view.evaluateJavascript("(()=>{let s=document.getElementById('" + STYLE_ID + "');"
                + "if(!s){s=document.createElement('style');s.id='" + STYLE_ID + "';"
                + "(document.head||document.documentElement).appendChild(s)}"
                + "s.textContent=" + JSONObject.quote(css) + "})()", null);
    }
}
