package unnamed;

/**
 * The reply callback of a channel message: gets the answer, or null when nobody answered.
 */
public interface BinaryResult {
    void reply(Object reply);
}
