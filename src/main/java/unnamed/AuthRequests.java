package unnamed;

import android.net.Uri;

/**
 * Checks the sign-in requests Dart asks the external browser to open.
 */
public final class AuthRequests {
    private AuthRequests() {}

    /** An https authorize URL that names its redirect and state, parsed; otherwise null. */
    public static Uri parseAuthorizeUrl(String url) {
        Uri uri = secureUri(url);
        if (uri == null || isEmpty(uri.getQueryParameter("redirect_uri")) || isEmpty(uri.getQueryParameter("state"))) return null;
        return uri;
    }

    /** A social sign-in: an https URL and the id of the request it answers. */
    public static boolean isValidSocialRequest(String url, String requestId) {
        return secureUri(url) != null && !isEmpty(requestId);
    }

    private static Uri secureUri(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme()) && !isEmpty(uri.getHost()) ? uri : null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
