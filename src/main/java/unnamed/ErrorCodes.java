package unnamed;

/**
 * Outcome values that carry nothing else: a is plain success.
 */
public final class ErrorCodes {
    public static final ErrorCodes a = new ErrorCodes("success");
    /** A popup whose WebView the instance registry already knows. */
    public static final ErrorCodes POPUP_UNSUPPORTED = new ErrorCodes("popup_unsupported");

    public final String name;

    public ErrorCodes(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
