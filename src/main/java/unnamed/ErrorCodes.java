package unnamed;

/**
 * Outcome values that carry nothing else.
 */
public final class ErrorCodes {
    /** Plain success. */
    public static final ErrorCodes SUCCESS = new ErrorCodes("success");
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
