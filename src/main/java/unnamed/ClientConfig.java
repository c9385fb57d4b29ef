package unnamed;

/** Settings a client is built with. */
public final class ClientConfig {
    public final Integer sessionId;

    public ClientConfig(Integer sessionId) {
        this.sessionId = sessionId;
    }
}
