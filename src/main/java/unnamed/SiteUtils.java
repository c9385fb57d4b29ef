package unnamed;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The websites a parent approved for family mode: input normalized to a host, stored in
 * preferences.
 */
public final class SiteUtils {
    // Dot-separated labels of letters, digits and hyphens; the last starts with a letter, which
    // rules out IPv4 literals.
    private static final Pattern HOST =
            Pattern.compile("([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]([a-z0-9-]*[a-z0-9])?");

    private SiteUtils() {}

    /**
     * "Example.org" or "https://example.org/x" become "example.org". Anything that is not a public
     * HTTPS website (another scheme, an IP literal, localhost or another single-label name) is null.
     */
    public static String normalizeSite(String input) {
        String value = input.trim().toLowerCase(Locale.ROOT);
        if (value.contains("://")) {
            if (!value.startsWith("https://")) return null;
        } else {
            value = "https://" + value;
        }
        String host;
        try {
            host = new URI(value).getHost();
        } catch (Exception e) {
            return null;
        }
        if (host == null) return null;
        if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
        return HOST.matcher(host).matches() ? host : null;
    }

    public static void saveSites(Context context, List<String> sites) {
        context.getSharedPreferences("family", Context.MODE_PRIVATE).edit()
                .putString("sites", String.join("\n", sites)).apply();
    }

    public static List<String> loadSites(Context context) {
        String stored = context.getSharedPreferences("family", Context.MODE_PRIVATE).getString("sites", "");
        List<String> sites = new ArrayList<>();
        for (String site : stored.split("\n")) {
            if (!site.isEmpty()) sites.add(site);
        }
        return sites;
    }
}
