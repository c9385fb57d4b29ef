/*
 * Turns outgoing plugin values into what Dart reads. encode recurses through lists and maps, so
 * nested web data is converted at every level. Any object it cannot flatten becomes a registry id.
 * A new id is announced on its pigeon_newInstance channel before encode returns it. wrapError
 * builds the three-element reply used for errors.
 */
package unnamed;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes what the plugin sends to Dart: plain values as they are, request, error, response and
 * SSL error data as maps, and every other object as its instance id. An object Dart does not know
 * yet is registered first; the proxy types Dart can build are announced with pigeon_newInstance,
 * whose reply WebViewChannelHandler decodes by kind.
 */
public final class PigeonCodec {
    public static final String PREFIX = "dev.flutter.pigeon.webview_flutter_android.";
    /** The proxy APIs by the reply kind of WebViewChannelHandler. */
    public static final String[] APIS = {"WebSettings", "WebStorage", null, "WebView", "WebViewClient", "X509Certificate"};

    public final PluginContext context;

    public PigeonCodec(PluginContext context) {
        this.context = context;
    }

    public Object encode(Object value) {
        // Numbers, strings, booleans and byte arrays pass through unchanged, so an Integer stays
        // an Integer and is not widened.
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof byte[]) {
            return value;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(encode(item));
            return list;
        }
        // Made before the type checks because the Map branch and the four data-class branches
        // below all fill and return this same map.
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null", and two keys with
                // the same text collapse into one entry, the later one in iteration order winning.
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return map;
        }
        if (value instanceof WebResourceRequest) {
            WebResourceRequest request = (WebResourceRequest) value;
            map.put("url", request.getUrl().toString());
            map.put("isForMainFrame", request.isForMainFrame());
            map.put("isRedirect", request.isRedirect());
            map.put("hasGesture", request.hasGesture());
            map.put("method", request.getMethod());
            map.put("requestHeaders", encode(request.getRequestHeaders()));
            return map;
        }
        if (value instanceof WebResourceError) {
            // Int codes are widened to long, e.g. an error code of -2 is written as -2L.
            map.put("errorCode", (long) ((WebResourceError) value).getErrorCode());
            // getDescription gives a CharSequence, and String.valueOf turns it into a plain
            // String.
            map.put("description", String.valueOf(((WebResourceError) value).getDescription()));
            return map;
        }
        if (value instanceof WebResourceResponse) {
            map.put("statusCode", (long) ((WebResourceResponse) value).getStatusCode());
            return map;
        }
        if (value instanceof SslError) {
            map.put("url", ((SslError) value).getUrl());
            map.put("primaryError", (long) ((SslError) value).getPrimaryError());
            return map;
        }
        InstanceRegistry registry = context.instances;
        // An object that already has an id is written as that id with no second announcement.
        Long known = registry.getIdentifier(value);
        if (known != null) return known;
        long identifier = registry.addInstance(value);
        // The kind indexes APIS: WebSettings 0, WebStorage 1, WebView 3, WebViewClient 4,
        // X509Certificate 5. Slot 2, which is null, is never chosen.
        int kind = value instanceof WebSettings ? 0 : value instanceof WebStorage ? 1
                : value instanceof WebView ? 3 : value instanceof WebViewClient ? 4
                : value instanceof X509Certificate ? 5 : -1;
        // Any other type (kind -1) still gets an id, but nothing is announced for it.
        if (kind >= 0) {
            // The channel uses this codec, so the Long id argument passes through unchanged. The
            // reply goes to a WebViewChannelHandler built with the same kind.
            new PigeonChannel(context.messenger, PREFIX + APIS[kind] + ".pigeon_newInstance", this, null)
                    .send(ArgumentLists.of(identifier), new WebViewChannelHandler(kind, context));
        }
        return identifier;
    }

    /** A pigeon error reply: the FlutterError's fields, or the class name, text and cause. */
    public static List<Object> wrapError(Throwable error) {
        if (error instanceof FlutterError) {
            FlutterError flutterError = (FlutterError) error;
            return Arrays.asList(flutterError.code, flutterError.message, flutterError.details);
        }
        // For other throwables the code is the simple class name, e.g. IllegalStateException, and
        // the details hold the cause and the stack trace.
        return Arrays.asList(error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
}
