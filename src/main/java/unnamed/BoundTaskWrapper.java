/*
 * Adds nothing to MessageBase and is built only from a Descriptor passed to super.
 */
package unnamed;

public final class BoundTaskWrapper extends MessageBase {
	public BoundTaskWrapper(Descriptor descriptor) {
        super(descriptor);
    }
}
