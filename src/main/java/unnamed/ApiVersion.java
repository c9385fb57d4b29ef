/*
 * Holds a version's four parts and renders them as text.
 */
package unnamed;

/**
 * A version, major.minor.patch with an optional description.
 */
public final class ApiVersion {
    public final int major;
    public final int minor;
    public final int patch;
    public final String description;

    public ApiVersion(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
    }

    @Override
    public String toString() {
        // description must not be null; an empty one drops the suffix, so (2,1,0,"") gives 2.1.0
        // and (2,1,0,"beta") gives 2.1.0-beta.
        return major + "." + minor + "." + patch + (description.isEmpty() ? "" : "-" + description);
    }
}
