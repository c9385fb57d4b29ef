package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A client's connection: its callbacks, and its registered listeners by key. */
public class ClientConnection implements ConnectionCallback, ConnectionFailureCallback {
    public final Map<Object, Object> listeners = new HashMap<>();
}
