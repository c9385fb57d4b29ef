package unnamed;

import java.io.IOException;

/** Malformed protocol message input. */
public class DecodeException extends IOException {
    public DecodeException(String message) {
        super(message);
    }
}
