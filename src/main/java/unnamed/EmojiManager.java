/*
 * Holds one EmojiManager for the whole process, made when the class loads and reached only through
 * get().
 */
package unnamed;

/**
 * The process's emoji support.
 */
public final class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    private EmojiManager() {}

    public static EmojiManager get() {
        return INSTANCE;
    }
}
