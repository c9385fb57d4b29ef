package unnamed;

/**
 * A signing primitive (spec kind 2): the primitive class a lookup asks the PrimitiveRegistry for.
 */
public interface SignaturePrimitive {
}
