package unnamed;

import java.net.URI;
import java.util.Collection;
import java.util.Locale;

/**
 * Family mode's rule for which pages a child may load.
 */
public final class FamilyUtils {
    private FamilyUtils() {}

    /** An https URL whose host is one of the approved sites or a subdomain of one. */
    public static boolean isAllowed(String url, Collection<String> sites) {
        String host;
        try {
            URI uri = new URI(url);
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) return false;
            host = uri.getHost().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return false;
        }
        if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
        for (String site : sites) {
            if (host.equals(site) || host.endsWith("." + site)) return true;
        }
        return false;
    }
}
