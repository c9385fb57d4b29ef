package unnamed;

/** Describes a message type for MessageBase. */
public final class Descriptor {
}
