package unnamed;

/**
 * A MAC primitive (spec kind 1): the primitive class a lookup asks the PrimitiveRegistry for.
 */
public interface MacPrimitive {
}
