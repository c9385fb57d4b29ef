/*
 * WebView client with two behaviours chosen by mode. In mode 0 the host is a FamilyActivity:
 * navigations are checked against its approved sites, and SSL errors cancel the load. In that mode
 * this class also fetches every request itself, hop by hop through redirects, filters it through
 * the activity's optional adblock engine, limits its size, and returns it with restrictive headers
 * and, for HTML, an injected style block. The pendingUrl recorded in shouldOverrideUrlLoading is
 * the page URL later given to the adblock engine. In any other mode the WebViewClient defaults
 * apply, except that link loads go to the BrowserHost's container WebView.
 */
package unnamed;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.xasri.praxis.FamilyActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FamilyWebViewClient extends WebViewClient {

    public final Object host; // FamilyActivity in mode 0, a BrowserHost otherwise
    /**
     * 0 selects the family behaviour; every other value takes the default branches below.
     */
    public final int mode;

    public FamilyWebViewClient(int mode, Object host) {
        super();
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0:
                // Runs after every finished page, so in mode 0 the back/forward list is emptied
                // each time.
                webView.clearHistory();
                break;
            default:
                super.onPageFinished(webView, url);
                break;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (mode) {
            case 0:
                // Returning true cancels the WebView's own load. An approved URL returns false, so
                // the WebView loads it through shouldInterceptRequest; a refused one shows a toast
                // and is cancelled.
                FamilyActivity family = (FamilyActivity) host;

                String targetUrl = webResourceRequest.getUrl().toString();

                boolean approved = FamilyUtils.isAllowed(targetUrl, family.approvedSites);
                if (!approved) {
                    Toast.makeText(family, "Ask a parent to approve this website", Toast.LENGTH_SHORT).show();
                } else if (webResourceRequest.isForMainFrame()) {
                    // Only main-frame navigations update pendingUrl, so iframe and subresource
                    // loads do not change the page URL used for adblock matching.
                    family.pendingUrl = targetUrl;
                }
                return !approved;
            default:
                ((BrowserHost) host).container.webView.loadUrl(webResourceRequest.getUrl().toString());
                // True cancels the original load, since the URL was already handed to the
                // BrowserHost container's WebView.
                return true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 0:
                // In mode 0 any certificate error cancels the load, with no prompt or override.
                handler.cancel();
                break;
            default:
                super.onReceivedSslError(view, handler, error);
                break;
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 0:
                FamilyActivity activity = (FamilyActivity) host;

                // Only GET is fetched; any other method, such as a form POST, gets the blocked
                // response.
                if (!CommonUtils.areEqual(request.getMethod(), "GET")) {
                    return FamilyActivity.blockedResponse();
                }

                // Holds the URL of the current hop: it starts at the requested URL and is replaced
                // by each resolved Location.
                String fromRedirect = request.getUrl().toString();
                // redirects are followed by hand, at most 7 times (8 fetches), so that every hop is
                // checked
                for (int i = 0; i < 8; i++) {
                    // The approval check runs before anything is fetched, so an unapproved
                    // redirect target is never contacted.
                    if (!FamilyUtils.isAllowed(fromRedirect, activity.approvedSites)) {
                        return FamilyActivity.blockedResponse();
                    }

                    io.flutter.plugins.webviewflutter.AdblockEngine engine = activity.adblockEngine;
                    if (engine != null) {
                        // The page URL may be null if no main-frame URL was recorded. The resource
                        // type is "document" for the main frame; otherwise it is worked out from
                        // the original request's URL and headers, not from the current hop.
                        String pageUrl = activity.pendingUrl;
                        String type = request.isForMainFrame()
                                ? "document"
                                : io.flutter.plugins.webviewflutter.AdblockManager.resourceTypeOf(request.getUrl().toString(), request.getRequestHeaders());

                        if (engine.shouldBlock(fromRedirect, pageUrl, type, "GET")) {
                            return FamilyActivity.blockedResponse();
                        }
                    }

                    // current stays fixed for this hop while fromRedirect changes, so the lambda
                    // posted below can capture it and relative Locations resolve against it.
                    String current = fromRedirect;
                    URLConnection connectionResponse;
                    try {
                        connectionResponse = new URL(current).openConnection();
                    } catch (IOException e) {
                        // This sits outside the next try, so an IOException from building the URL
                        // or opening the connection is rethrown unchecked out of this method
                        // instead of becoming a blocked response.
                        throw sneakyThrow(e);
                    }
                    HttpURLConnection connection = (HttpURLConnection) connectionResponse;

                    try {
                        // Automatic redirects are off, so each 3xx comes back here and its target
                        // goes through the checks at the top of the loop.
                        connection.setInstanceFollowRedirects(false);
                        // Connect and read timeouts are 12,000 ms each.
                        connection.setConnectTimeout(12000);
                        connection.setReadTimeout(12000);
                        connection.setRequestProperty("User-Agent", "PRAXIS-Family/1.0");
                        int code = connection.getResponseCode();

                        if (300 <= code && code < 400) {
                            // A 3xx without Location is blocked. Otherwise Location resolves
                            // against the current URL, so from /a/b a Location of ../c becomes /c
                            // on the same host. continue still runs the finally block and
                            // disconnects this hop.
                            String location = connection.getHeaderField("Location");
                            if (location == null) {
                                return FamilyActivity.blockedResponse();
                            }
                            fromRedirect = new URL(new URL(current), location).toString();
                            continue;
                        }
                        // Non-2xx codes are blocked, as is a declared length over 8 MiB. An
                        // unknown length of -1 passes here and is caught by the read loop instead.
                        if (code < 200 || code >= 300 || connection.getContentLengthLong() > 8L * 1024 * 1024) {
                            return FamilyActivity.blockedResponse();
                        }

                        InputStream inputStream = connection.getInputStream();
                        byte[] result;
                        try {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[16384];

                            // Reads in 16 KiB chunks until end of stream. If the next chunk would
                            // take the total past 8,388,608 bytes, the result is null and the
                            // response is blocked: 8,380,000 buffered plus a full 16,384-byte
                            // chunk is 8,396,384, which is over the limit.
                            while (true) {
                                int count = inputStream.read(buffer);
                                if (count < 0) {
                                    result = output.toByteArray();
                                    break;
                                }
                                if (output.size() + count > 8 * 1024 * 1024) {
                                    // body larger than the limit
                                    result = null;
                                    break;
                                }
                                output.write(buffer, 0, count);
                            }
                        } catch (Throwable e) {
                            // The stream and the pending throwable go to CommonUtils.closeFinally,
                            // and the rethrown throwable reaches the outer catch, which returns
                            // the blocked response.
                            CommonUtils.closeFinally(inputStream, e);
                            throw e;
                        }
                        inputStream.close();
                        if (result == null) {
                            return FamilyActivity.blockedResponse();
                        }

                        // The MIME type is the Content-Type up to the first ';', so "text/html;
                        // charset=ISO-8859-1" gives "text/html". With no Content-Type it is
                        // application/octet-stream.
                        String mimeType = connection.getContentType();
                        if (mimeType != null) {
                            int index = mimeType.indexOf(';');
                            if (index != -1) {
                                mimeType = mimeType.substring(0, index);
                            }
                        } else {
                            mimeType = "application/octet-stream";
                        }

                        // The charset is the first charset= parameter, matched case-insensitively
                        // and ending at a ';' or a space; when there is none it stays utf-8.
                        Pattern charsetPattern = Pattern.compile("charset=([^; ]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        String contentType = connection.getContentType();
                        if (contentType == null) {
                            contentType = "";
                        }
                        Matcher matcher = charsetPattern.matcher(contentType);
                        ValueRecord match = matcher.find(0) ? new ValueRecord(matcher, contentType) : null;
                        String charsetName = "utf-8";
                        if (match != null) {
                            if (match.extra == null) {
                                // The group values are created once and cached in the record's
                                // extra field; group 1 is the captured charset value.
                                match.extra = new GroupValues(match);
                            }
                            GroupValues groups = (GroupValues) match.extra;
                            String value = groups.get(1);

                            // strips surrounding quotes from the charset value
                            char[] quotes = {'"', '\''};
                            // For a quoted utf-8, start moves past the leading quote and end moves
                            // back past the trailing one, giving utf-8. A value made only of two
                            // quotes ends with start past end, so the name is empty.
                            int start = 0;
                            int end = value.length() - 1;
                            boolean startFound = false;
                            while (start <= end) {
                                char ch = value.charAt(!startFound ? start : end);
                                boolean quote = false;
                                for (char quoteChar : quotes) {
                                    if (ch == quoteChar) {
                                        quote = true;
                                        break;
                                    }
                                }
                                if (!startFound) {
                                    if (!quote) {
                                        startFound = true;
                                    } else {
                                        start++;
                                    }
                                } else {
                                    if (!quote) {
                                        break;
                                    }
                                    end--;
                                }
                            }
                            charsetName = value.subSequence(start, end + 1).toString();
                        }

                        Charset charset;
                        try {
                            // An illegal or unsupported name, including the empty one above, falls
                            // back to Charsets.DEFAULT.
                            charset = Charset.forName(charsetName);
                        } catch (Exception exception) {
                            charset = Charsets.DEFAULT;
                        }

                        // Only text/html bodies are rewritten: each is decoded with the charset,
                        // given a style block, and re-encoded with the same charset.
                        if (mimeType.equals("text/html")) {
                            String page = new String(result, charset);
                            // The CSS stays empty unless adblockEngine is set and getCosmeticFilters
                            // returns non-null.
                            String css = "";
                            if (engine != null) {
                                String filters = engine.getCosmeticFilters(current, "[]", "[]");
                                if (filters != null) {
                                    css = filters;
                                }
                            }
                            // Each '<' becomes the CSS escape \3c followed by a space, so the
                            // filter text cannot contain a </style> that ends the block early.
                            String escapedCss = StringUtils.replace(css, "<", "\\3c ");

                            // the style block goes right after the opening head tag, else in front of the page
                            Pattern headPattern = Pattern.compile("<head[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                            Matcher headMatcher = headPattern.matcher(page);
                            ValueRecord head = headMatcher.find(0) ? new ValueRecord(headMatcher, page) : null;
                            if (head != null) {
                                Matcher found = (Matcher) head.source;
                                // The page is cut at the end of the first head tag, using the same
                                // index for both halves, so the style block goes between them and
                                // no page text is lost or repeated.
                                String prefix = page.substring(0, Ranges.until(found.start(), found.end()).last + 1);
                                page = prefix + "<style>" + escapedCss + "</style>"
                                        + page.substring(Ranges.until(found.start(), found.end()).last + 1);
                            } else {
                                page = "<style>" + escapedCss + "</style>" + page;
                            }

                            result = page.getBytes(charset);
                        }

                        // The reported encoding is the charset's canonical name, so "utf-8" is
                        // reported as UTF-8.
                        String encoding = charset.name();

                        Pair[] headers = new Pair[2];
                        // The response is never cached, and the policy forbids scripts, network
                        // connections, form submission, frames, plugin objects and a base URL.
                        headers[0] = new Pair("Cache-Control", "no-store");
                        headers[1] = new Pair("Content-Security-Policy", "script-src 'none'; connect-src 'none'; form-action 'none'; frame-src 'none'; object-src 'none'; base-uri 'none'");

                        // A LinkedHashMap keeps the headers in the order listed.
                        Map map = new LinkedHashMap<>(MapUtils.mapCapacity(2));
                        for (Pair header : headers) {
                            map.put(header.first, header.second);
                        }
                        InputStream byteArrayInputStream = new ByteArrayInputStream(result);

                        // A redirected main frame is opened again at its final URL, so that its
                        // relative links and resources resolve against the address it came from.
                        if (request.isForMainFrame() && !current.equals(request.getUrl().toString())) {
                            // post runs activity.open on the WebView's thread with current, the
                            // URL that was actually served.
                            webView.post(() -> activity.open(current));
                        }

                        // The status is the real 2xx code, while the reason phrase is always OK.
                        return new WebResourceResponse(mimeType, encoding, code, "OK", map, byteArrayInputStream);
                    } catch (Exception e) {
                        // Any failure while fetching, reading or rebuilding yields the blocked
                        // response. finally disconnects each hop, whether it returned, continued
                        // or failed.
                        return FamilyActivity.blockedResponse();
                    } finally {
                        connection.disconnect();
                    }
                }

                // Reached only when the eighth fetch is still a redirect.
                return FamilyActivity.blockedResponse();
            default:
                // Other modes leave loading to the WebView.
                return super.shouldInterceptRequest(webView, request);
        }
    }

    // rethrows a checked exception that the overridden signature does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
