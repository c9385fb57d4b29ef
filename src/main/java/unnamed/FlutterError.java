package unnamed;

/**
 * An error with the code, message and details Dart gets: g is the code, h the message, i the
 * details.
 */
public final class FlutterError extends RuntimeException {
    public final String g;
    public final String h;
    public final Object i;

    public FlutterError(String code, String message, Object details) {
        super(message);
        this.g = code;
        this.h = message;
        this.i = details;
    }
}
