package unnamed;

/**
 * A browser that can open the sign-in page: its package and whether it offers Custom Tabs.
 */
public final class BrowserCandidate {
    public final String packageName;
    public final boolean supportsCustomTabs;

    public BrowserCandidate(String packageName, boolean supportsCustomTabs) {
        this.packageName = packageName;
        this.supportsCustomTabs = supportsCustomTabs;
    }
}
