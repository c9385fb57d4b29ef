package unnamed;

/**
 * A named, versioned feature that a call needs.
 */
public final class Dependency {
    public final String name;
    public final long version;

    public Dependency(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return "Dependency{name=" + name + ", version=" + version + "}";
    }
}
