package unnamed;

/** A message whose behaviour comes from its descriptor. */
public abstract class MessageBase {
    public final Descriptor descriptor;

    protected MessageBase(Descriptor descriptor) {
        this.descriptor = descriptor;
    }
}
