package unnamed;

/**
 * Flags of an insets pass: DEFAULT has none set.
 */
public final class InsetsFlags {
    public static final int DEFAULT = 0;

    private InsetsFlags() {}
}
