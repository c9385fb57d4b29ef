/*
 * Plays one of several roles, chosen by how it is built. It can filter views by a set of classes.
 * It can register a storage or client instance under an id taken from a host message. It can
 * answer method calls for the ad-blocking plugin. It can also decode replies to the host's
 * instance-creation calls. Each method casts target to its own type without checking, so each
 * instance must only be used in the role its target fits. Errors travel as three-element lists of
 * code, message and details, or as FlutterError objects inside an ErrorResponse.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugins.webviewflutter.AdblockEngine;
import io.flutter.plugins.webviewflutter.AdblockManager;

public final class WebViewChannelHandler implements ViewFilter, MessageHandler, MethodCallHandler, BinaryResult {
    /**
     * Picks the branch in handleMessage and reply; matches and handle ignore it.
     */
    public final int kind;
    /**
     * Holds a Class[] for matches, a DownloadHandler or WebViewApiHolder for handleMessage, a
     * FlutterPluginBinding for handle, and a ResultCallback for reply.
     */
    public final Object target;

    public WebViewChannelHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean matches(View view) {
        // An empty array matches nothing. The first class the view is an instance of ends the loop
        // with true.
        for (Class cls : (Class[]) this.target) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void handleMessage(Object obj, MethodCall methodCall) {
        List wrapped;
        int i = this.kind;
        Object owner = this.target;
        // Kind 2 registers the shared WebStorage object. Every other kind registers a new
        // WebViewEventClient.
        switch (i) {
            case 2: {
                DownloadHandler downloadHandler = (DownloadHandler) owner;
                // getClass() only forces a NullPointerException on a null message. This decoding
                // runs before the try, so a null message, a null id or a non-Long id throws to the
                // caller instead of producing an error reply.
                obj.getClass();
                Object first = ((List) obj).get(0);
                first.getClass();
                long longValue = ((Long) first).longValue();
                try {
                    // The id is the message's first element; a message of [7] registers the
                    // storage under 7.
                    downloadHandler.host.instances.addInstance(longValue, WebStorage.getInstance());
                    // Whether the call succeeds or throws, the reply is sent exactly once through
                    // methodCall.reply.
                    wrapped = ArgumentLists.of(null);
                } catch (Throwable th) {
                    // A FlutterError keeps its own code, message and details. Any other throwable
                    // becomes its simple class name, its toString text, and a line holding its
                    // cause and stack trace.
                    if (th instanceof FlutterError) {
                        FlutterError flutterError = (FlutterError) th;
                        wrapped = Arrays.asList(flutterError.code, flutterError.message, flutterError.details);
                    } else {
                        wrapped = Arrays.asList(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                    }
                }
                methodCall.reply(wrapped);
                return;
            }
            default: {
                WebViewApiHolder webViewApiHolder = (WebViewApiHolder) owner;
                obj.getClass();
                Object first = ((List) obj).get(0);
                first.getClass();
                long longValue = ((Long) first).longValue();
                try {
                    // The new client is built around the holder and stored in that holder's
                    // dispatcher instances under the given id.
                    webViewApiHolder.dispatcher.instances.addInstance(longValue, new WebViewEventClient(webViewApiHolder));
                    wrapped = ArgumentLists.of(null);
                } catch (Throwable th) {
                    if (th instanceof FlutterError) {
                        FlutterError flutterError = (FlutterError) th;
                        wrapped = Arrays.asList(flutterError.code, flutterError.message, flutterError.details);
                    } else {
                        wrapped = Arrays.asList(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                    }
                }
                // The reply holds either the success list or the three-element error list built
                // above.
                methodCall.reply(wrapped);
                return;
            }
        }
    }

    @Override
    public final void handle(MethodCall methodCall, MethodResult methodResult) {
        // The cast runs for every method name, so target must be a FlutterPluginBinding even
        // though only licenseNotices reads it.
        FlutterPluginBinding flutterPluginBinding = (FlutterPluginBinding) this.target;
        if (((String) methodCall.method).equals("configure")) {
            Boolean bool = (Boolean) methodCall.argument("enabled");
            List list = (List) methodCall.argument("allowedHosts");
            // A missing or null enabled argument counts as false; allowedHosts is handed over as
            // read, null included.
            boolean enabled = Boolean.TRUE.equals(bool);
            AdblockEngine previousEngine = AdblockManager.engine;
            // The new engine is published first. Then the old engine's registered views are copied
            // and removed under that engine's own viewTokens lock.
            AdblockManager.engine = new AdblockEngine(enabled, list);
            ArrayList arrayList;
            // Copying and clearing inside one synchronized block means other code that locks
            // viewTokens sees either the full set or an empty one.
            synchronized (previousEngine.viewTokens) {
                arrayList = new ArrayList(previousEngine.viewTokens.keySet());
                previousEngine.viewTokens.clear();
            }
            int size = arrayList.size();
            // The posts happen after the lock is released, so no view callback runs while
            // viewTokens is held.
            for (int index = 0; index < size; index++) {
                WebView view = (WebView) arrayList.get(index);
                // Each view that belonged to the old engine gets a ViewPostRunnable with code 15
                // queued on its own message queue.
                view.post(new ViewPostRunnable(15, view));
            }
            // Replies at once, before any of the posted runnables run.
            methodResult.success(null);
        } else if (((String) methodCall.method).equals("stats")) {
            methodResult.success(AdblockManager.blockedRequests.get());
        } else if (((String) methodCall.method).equals("status")) {
            methodResult.success(AdblockManager.getStatus());
        } else if (((String) methodCall.method).equals("licenseNotices")) {
            Context context = flutterPluginBinding.applicationContext;
            HashMap notices = new HashMap();
            // try-with-resources closes the asset stream on both normal and failing paths.
            try (InputStream stream = context.getAssets().open("praxis-filter/BRAVE-MPL-2.0.txt")) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                while (true) {
                    int read = stream.read(chunk);
                    // Stops at end of stream or once 64 KiB have been collected.
                    if (read < 0 || buffer.size() >= 65536) {
                        break;
                    }
                    // The limit is checked before each write, so the text can pass 65536 bytes by
                    // less than one chunk; at 65535 bytes, one more 4096-byte chunk is still
                    // written.
                    buffer.write(chunk, 0, read);
                }
                notices.put("brave", buffer.toString("UTF-8"));
            } catch (IOException e) {
                // A missing or unreadable notice is reported as absent.
            }
            // After an IOException the map is empty, yet the call still succeeds.
            methodResult.success(notices);
        } else if (((String) methodCall.method).equals("updateFilters")) {
            String str = (String) methodCall.argument("manifestUrl");
            // The reply comes later, from the task on AdblockManager.executor, not on this thread.
            AsyncResult asyncResult = new AsyncResult(methodResult);
            // manifestUrl may be null; it is passed on unchecked.
            AdblockManager.executor.execute(new UpdateFiltersTask(str, 16, asyncResult));
        } else if (((String) methodCall.method).equals("shouldBlockNavigation")) {
            String url = (String) methodCall.argument("url");
            String pageUrl = (String) methodCall.argument("pageUrl");
            // A null url answers false without calling shouldBlock. pageUrl may be null, and the
            // true flag goes with every query from this path.
            methodResult.success(Boolean.valueOf(url != null && AdblockManager.shouldBlock(url, true, pageUrl)));
        } else {
            // Any other method name, including names that differ only in case, gets
            // notImplemented.
            methodResult.notImplemented();
        }
    }

    /**
     * Decodes the reply to a pigeon_newInstance call. Every kind reports through a ResultCallback.
     * Only the channel name in the failure text
     * differs between kinds.
     */
    @Override
    public final void reply(Object obj) {
        int i = this.kind;
        // Sent for replies that are lists with fewer than two elements; they are still reported
        // through onError.
        ErrorCodes errorCodes = ErrorCodes.SUCCESS;
        Object owner = this.target;
        switch (i) {
            case 0: {
                ResultCallback channelResponder = (ResultCallback) owner;
                // A non-list reply, null included, means the channel could not be reached. It
                // becomes a channel-error naming the channel, with empty details.
                if (obj instanceof List) {
                    List list = (List) obj;
                    // A list of two or more elements is read as code, message and details. The
                    // getClass() calls throw on a null code or message.
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        code.getClass();
                        String codeText = (String) code;
                        Object message = list.get(1);
                        message.getClass();
                        channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError(codeText, (String) message, (String) list.get(2)))));
                    } else {
                        channelResponder.onError(new ErrorResponse(errorCodes));
                    }
                } else {
                    channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.", ""))));
                }
                return;
            }
            // Kind 1 handles the storage-instance channel, with the same decoding as kind 0.
            case 1: {
                ResultCallback channelResponder = (ResultCallback) owner;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        code.getClass();
                        String codeText = (String) code;
                        Object message = list.get(1);
                        message.getClass();
                        channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError(codeText, (String) message, (String) list.get(2)))));
                    } else {
                        channelResponder.onError(new ErrorResponse(errorCodes));
                    }
                } else {
                    channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.", ""))));
                }
                return;
            }
            // Kind 3 handles the web view channel.
            case 3: {
                ResultCallback resultCallback = (ResultCallback) owner;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        code.getClass();
                        String codeText = (String) code;
                        Object message = list.get(1);
                        message.getClass();
                        resultCallback.onError(new ErrorResponse(new FailureResult(new FlutterError(codeText, (String) message, (String) list.get(2)))));
                    } else {
                        resultCallback.onError(new ErrorResponse(errorCodes));
                    }
                } else {
                    resultCallback.onError(new ErrorResponse(new FailureResult(new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.", ""))));
                }
                return;
            }
            // Kind 4 handles the web view client channel.
            case 4: {
                ResultCallback channelResponder = (ResultCallback) owner;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        code.getClass();
                        String codeText = (String) code;
                        Object message = list.get(1);
                        message.getClass();
                        channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError(codeText, (String) message, (String) list.get(2)))));
                    } else {
                        channelResponder.onError(new ErrorResponse(errorCodes));
                    }
                } else {
                    channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.", ""))));
                }
                return;
            }
            // Kind 6 handles the point channel.
            case 6: {
                ResultCallback channelResponder = (ResultCallback) owner;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        code.getClass();
                        String codeText = (String) code;
                        Object message = list.get(1);
                        message.getClass();
                        channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError(codeText, (String) message, (String) list.get(2)))));
                    } else {
                        channelResponder.onError(new ErrorResponse(errorCodes));
                    }
                } else {
                    channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.", ""))));
                }
                return;
            }
            // Kinds 2 and 5, and any value not matched above, use the certificate channel name.
            default: {
                ResultCallback channelResponder = (ResultCallback) owner;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        code.getClass();
                        String codeText = (String) code;
                        Object message = list.get(1);
                        message.getClass();
                        channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError(codeText, (String) message, (String) list.get(2)))));
                    } else {
                        channelResponder.onError(new ErrorResponse(errorCodes));
                    }
                } else {
                    // Like the other kinds, this branch reports only through onError; none of
                    // these paths calls a success method.
                    channelResponder.onError(new ErrorResponse(new FailureResult(new FlutterError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.", ""))));
                }
                return;
            }
        }
    }
}
